/*
 * LiveData whose reads return defaultValue(), computed anew on each read, whenever the stored
 * value is null.
 */
package unnamed

open class DefaultValueState<T>(val defaultValue: () -> T) : MutableLiveData<T>() {
    override fun getValue(): T {
        var value = super.getValue()
        if (value == null) {
            value = defaultValue.invoke()
        }
        return value as T
    }
}
