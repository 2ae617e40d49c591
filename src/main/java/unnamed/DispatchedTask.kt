/*
 * Decides how a DispatchedTask delivers its result to its continuation. dispatch picks the route:
 * hand the task to the dispatcher, run it on this thread's unconfined event loop when no dispatch
 * is needed, or resume it directly. resume turns the stored state into a Result and delivers it.
 */
package unnamed

import kotlin.coroutines.Continuation

internal fun isCancellableMode(mode: Int) = mode == MODE_CANCELLABLE || mode == MODE_CANCELLABLE_REUSABLE

internal fun isReusableMode(mode: Int) = mode == MODE_CANCELLABLE_REUSABLE

internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    val undispatched = mode == MODE_UNDISPATCHED
    // The dispatcher is used only when the requested mode and the task's resumeMode agree on
    // cancellability, and the mode is not undispatched.
    if (!undispatched && delegate is DispatchedContinuation<*> && isCancellableMode(mode) == isCancellableMode(this.resumeMode)) {
        val dispatcher = (delegate as DispatchedContinuation<T>).dispatcher
        val context = delegate.context
        if (dispatcher.safeIsDispatchNeeded(context)) {
            dispatcher.safeDispatch(context, this)
        } else {
            resumeUnconfined()
        }
    } else {
        resume(delegate, undispatched)
    }
}

internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // A state holding an exception becomes Result.failure. Any other state is read as the success
    // value.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure<T>(exception) else Result.success(getSuccessfulResult<T>(state))
    if (undispatched) {
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.continuation
        val context = continuation.context
        val oldValue = updateThreadContext(context, dispatched.countOrElement)
        // The thread context is restored here unless an undispatched completion takes it over
        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
            continuation.updateUndispatchedCompletion(context, oldValue)
        } else {
            null
        }
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            // Restores the saved context unless an undispatched completion was registered and its
            // clearThreadContext returns false.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
        return
    }
    delegate.resumeWith(result)
}

internal fun DispatchedTask<*>.resumeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedLoopActive) {
        // A loop already running on this thread gets the task queued, instead of starting a nested
        // one.
        eventLoop.dispatchUnconfined(this)
    } else {
        runUnconfinedEventLoop(eventLoop) {
            resume(delegate, undispatched = true)
        }
    }
}

private inline fun DispatchedTask<*>.runUnconfinedEventLoop(
    eventLoop: EventLoop,
    block: () -> Unit
) {
    // The use count rises before the block and falls in finally, so it stays balanced even when
    // the block or a queued event throws.
    eventLoop.incrementUseCount(unconfined = true)
    try {
        block()
        while (true) {
            // break when all unconfined continuations where executed
            if (!eventLoop.processUnconfinedEvent()) break
        }
    } catch (e: Throwable) {
        handleFatalException(e)
    } finally {
        eventLoop.decrementUseCount(unconfined = true)
    }
}
