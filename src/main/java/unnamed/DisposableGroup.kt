/*
 * Disposes collected callbacks in reverse order, the last one added first.
 */
package unnamed

class DisposableGroup {

    val callbacks = ArrayList<DisposableCallback>()

    fun disposeAll() {
        for (i in callbacks.lastIndex downTo 0) {
            callbacks[i].dispose()
        }
    }
}
