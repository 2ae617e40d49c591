/*
 * Wraps a Kotlin function as a LiveData observer and passes each value to it; equality and hash
 * follow the wrapped function, so two wrappers of the same function compare equal.
 */
package unnamed

class FunctionObserver<T>(function: Function1<T, Unit>) : LiveDataObserver<T>, FunctionAdapter {
    private val function: Function1<T, Unit> = function

    override fun function(): Function<*> {
        return function
    }

    override fun onChanged(value: T) {
       function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is LiveDataObserver<*> &&
                other is FunctionAdapter &&
                function() == other.function()
    }

    override fun hashCode(): Int {
        return function().hashCode()
    }
}
