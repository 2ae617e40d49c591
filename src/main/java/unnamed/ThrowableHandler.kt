/*
 * A job node that passes each failure it receives to the given handler.
 */
package unnamed

internal class ThrowableHandler(
    val handler: (Throwable) -> Unit
) : JobAttachedNode() {
    override fun isScopeActive() = false
    override fun onFailure(e: Throwable) {
        handler(e)
    }
}
