/*
 * Callback that delivers a new value and whether editing has finished.
 */
package unnamed

interface ValueChangeListener<T> {
    fun onValueChanged(value: T, finishEdit: Boolean)
}
