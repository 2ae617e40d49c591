/*
 * Cancels the wrapped CancellableTask whenever the attached job reports a failure.
 */
package unnamed

class CancellationHandler(private val handler: CancellableTask) : JobAttachedNode() {
    override val callsInPlace: Boolean get() = false

    override fun onFailure(e: Throwable?) {
        handler.cancel()
    }
}
