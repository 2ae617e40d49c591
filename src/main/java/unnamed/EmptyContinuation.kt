package unnamed

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Continuation that ignores any result it is resumed with.
 */
object EmptyContinuation : Continuation<Any?> {
    override val context: CoroutineContext = EmptyCoroutineContext

    /**
     * Success values and exceptions alike are dropped, and nothing is rethrown.
     */
    override fun resumeWith(result: Result<Any?>) {}
}
