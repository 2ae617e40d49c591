/*
 * Continuation base for restricted suspension: any given completion must use
 * EmptyCoroutineContext, and its own context is always empty.
 */
package unnamed

abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) : Continuation2(completion) {

    init {
        if (completion != null) {
            require(completion.context === EmptyCoroutineContext) {
                "Coroutines with restricted suspension must have EmptyCoroutineContext"
            }
        }
    }

    override val context: CoroutineContext get() = EmptyCoroutineContext
}
