package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A [Continuation] that can be cancelled and resumed with a cancellation callback.
 */
public interface CancellableContinuation<in T> : Continuation<T> {
    public val isActive: Boolean

    /**
     * The handler's cause parameter may be null.
     */
    public fun invokeOnCancellation(handler: (Throwable?) -> Unit)

    public fun resumeUndispatched(dispatcher: CoroutineDispatcher, value: T)

    /**
     * A non-null return is the token to pass to completeResume, whose parameter type does not
     * accept null.
     */
    public fun <R : T> tryResume(
        value: R,
        idempotent: Any?,
        onCancellation: ((cause: Throwable, value: R, context: CoroutineContext) -> Unit)?
    ): Any?

    public fun <R : T> resume(
        value: R,
        onCancellation: ((cause: Throwable, value: R, context: CoroutineContext) -> Unit)?
    )

    /**
     * Completes a resume on the non-null token returned by [tryResume].
     */
    public fun completeResume(token: Any)
}
