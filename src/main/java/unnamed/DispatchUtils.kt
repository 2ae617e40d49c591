/*
 * Resumes a coroutine continuation in one of two ways. It hands the continuation to its dispatcher
 * when that dispatcher needs a dispatch. Otherwise it runs it in place on the current thread's
 * event loop. The in-place path queues the continuation if the loop already has queued tasks.
 * Otherwise it runs it at once and then drains any pending unconfined events. The two helper
 * functions wrap dispatcher exceptions in DispatchException so callers see one failure type.
 * tryResumeImmediately applies the same in-place logic to a Unit continuation.
 */
package unnamed

import java.util.concurrent.CancellationException

/**
 * Only DispatchedContinuation gets this handling; any other continuation is resumed directly with
 * the result.
 */
public fun <T> Continuation<T>.resumeCancellableWith(
    result: Result<T>
) {
    when (this) {
        is DispatchedContinuation -> {
            val state = toState(result)
            // Result and resumeMode are stored before dispatching because the dispatcher later
            // runs this continuation as a Runnable and reads them.
            if (dispatcher.safeIsDispatchNeeded(context)) {
                this.result = state
                resumeMode = 1
                dispatcher.dispatchSafely(context, this)
            } else {
                val eventLoop = EventLoopHolder.currentEventLoop()
                // Queues behind the loop's pending tasks instead of running now, and stores the
                // state as the dispatch branch does.
                if (eventLoop.hasQueuedTasks()) {
                    // 放入事件循环队列，稍后执行
                    this.result = state
                    resumeMode = 1
                    eventLoop.enqueue(this)
                } else {
                    // The use count is raised here and lowered in the finally block, so every exit
                    // path keeps it balanced.
                    eventLoop.incrementUseCount(true)
                    try {
                        val job = context.get(Job)
                        // A cancelled job wins over the result: the completed state is handed to
                        // cancelCompletedResult and the continuation resumes with the job's
                        // cancellation exception.
                        if (job != null && !job.isActive) {
                            // 任务已取消，以取消异常恢复
                            val cause: CancellationException = job.getCancellationException()
                            cancelCompletedResult(state, cause)
                            resumeWith(Result.failure(cause))
                        } else {
                            val original = continuation
                            val originalContext = original.context
                            // The continuation's thread context is installed around the resume. It
                            // is restored afterwards unless an undispatched completion reports it
                            // should not be cleared.
                            val oldValue = updateThreadContext(originalContext, countOrElement)
                            val undispatched = if (oldValue !== NO_THREAD_ELEMENTS) {
                                updateUndispatchedCompletion(original, originalContext, oldValue)
                            } else {
                                null
                            }
                            try {
                                continuation.resumeWith(result)
                            } finally {
                                if (undispatched == null || undispatched.clearThreadContext()) {
                                    restoreThreadContext(originalContext, oldValue)
                                }
                            }
                        }
                        // Runs queued unconfined events until processUnconfinedEvent returns
                        // false.
                        while (eventLoop.processUnconfinedEvent()) {
                        }
                    } catch (e: Throwable) {
                        // Exceptions from the resume or the event drain are passed to
                        // handleFatalException instead of propagating to the caller.
                        handleFatalException(e)
                    } finally {
                        eventLoop.decrementUseCount(true)
                    }
                }
            }
        }
        else -> resumeWith(result)
    }
}

/**
 * 调度 [block]，出现异常时包装为 [DispatchException] 抛出
 */
internal fun CoroutineDispatcher.dispatchSafely(context: CoroutineContext, block: Runnable) {
    try {
        dispatch(context, block)
    } catch (e: Throwable) {
        throw DispatchException(e, this, context)
    }
}

/**
 * 判断是否需要调度，出现异常时包装为 [DispatchException] 抛出
 */
internal fun CoroutineDispatcher.safeIsDispatchNeeded(context: CoroutineContext): Boolean {
    try {
        return isDispatchNeeded(context)
    } catch (e: Throwable) {
        throw DispatchException(e, this, context)
    }
}

/**
 * Returns true only when the continuation was queued. It returns false both when the unconfined
 * loop is already active, in which case nothing is done, and after running the continuation in
 * place.
 */
internal fun DispatchedContinuation<Unit>.tryResumeImmediately(): Boolean {
    val tick = Unit

    val eventLoop = EventLoopHolder.currentEventLoop()
    if (eventLoop.isUnconfinedLoopActive) {
        return false
    }
    if (eventLoop.hasQueuedTasks()) {
        // 放入事件循环队列，稍后执行
        result = tick
        resumeMode = 1
        eventLoop.enqueue(this)
        return true
    }
    eventLoop.incrementUseCount(true)
    try {
        // Runs the continuation on this thread, then drains whatever it queued.
        run()
        while (eventLoop.processUnconfinedEvent()) {
            // 处理队列中剩余的任务
        }
    } catch (e: Throwable) {
        handleFatalException(e)
    } finally {
        eventLoop.decrementUseCount(true)
    }
    return false
}

private val UNDEFINED = EmptySegment("UNDEFINED")

@JvmField
internal val REUSABLE_CLAIMED = EmptySegment("REUSABLE_CLAIMED")
