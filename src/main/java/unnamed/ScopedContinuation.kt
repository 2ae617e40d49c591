package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

/**
 * Wraps a caller's continuation so that a scoped block's result is delivered back to it.
 * resumeWithState resumes the caller directly, while onCompletion resumes it through its
 * interceptor using resumeCancellable.
 */
internal open class ScopedContinuation<T>(
    coroutineContext: CoroutineContext,
    protected val continuation: Continuation<T>,
) : CoroutineBase<T>(coroutineContext,true, true), CallerFrame {

    override fun resumeWithState(result: Any?) {
        continuation.resumeWith(StateResults.toResult(result, continuation))
    }

    // 供子类覆盖的钩子
    open fun onScopeFinished() {
    }

    final override val callerFrame: CallerFrame? get() = continuation as? CallerFrame

    final override fun isScoped(): Boolean = true

    override fun onCompletion(result: Any?) {
        DispatchUtilsKt.resumeCancellable(continuation.intercepted(), StateResults.toResult(result, continuation))
    }
}
