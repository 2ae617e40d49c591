/*
 * Provides coroutine builders for TaskScope. async and launch create a job in a context derived
 * from the scope, either lazy or already active depending on the start mode, and start it with the
 * block. withContext runs a block in a merged context and hands its result back to the suspended
 * caller, choosing one of three paths: run in place, run undispatched on the current thread, or
 * dispatch and suspend.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public fun <T> async(scope: TaskScope, context: CoroutineContext = EmptyCoroutineContext, start: StartMode = StartMode.DEFAULT, block: suspend TaskScope.() -> T): SuspendFetcher<T> {
    val newContext = CoroutineContexts.newContext(scope, context)
    // A lazy mode keeps the block inside the job so it can be started later; otherwise the job is
    // created active. In both cases start receives the job itself as receiver and completion.
    val coroutine = if (start.isLazy()) LazyResultJob(newContext, block) else ResultJob<T>(newContext, active = true)
    coroutine.start(start, coroutine, block)
    return coroutine
}

public fun launch(scope: TaskScope, context: CoroutineContext = EmptyCoroutineContext, start: StartMode = StartMode.DEFAULT, block: suspend TaskScope.() -> Unit): NodeOwner {
    val newContext = CoroutineContexts.newContext(scope, context)
    val coroutine = if (start.isLazy()) LazyLaunchedJob(newContext, block) else LaunchedJob(newContext, active = true)
    coroutine.start(start, coroutine, block)
    return coroutine
}

public suspend fun <T> withContext(context: CoroutineContext, block: suspend TaskScope.() -> T): T {
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val callerJob = uCont.context
        val job = CoroutineContexts.mergeContext(callerJob, context)
        ContextChecks.ensureActive(job) // Fail fast if the job of the new context is no longer active
        val mss = when {
            job === callerJob -> {
                // Same context: run the block in place without dispatching
                val u3 = ScopedContinuation(job, uCont)
                Undispatched.startOrReturn(u3, u3, block)
            }
            // Only the dispatcher matches here, so the block starts on the current thread. The
            // thread context is swapped while it starts and restored in finally, even if the block
            // throws.
            job[ContinuationInterceptor] == callerJob[ContinuationInterceptor] -> {
                val co = InlineScopeCoroutine(job, uCont)
                val coContext = co.context
                val oldValue = ThreadContexts.update(coContext, null)
                try {
                    Undispatched.startOrReturn(co, co, block)
                } finally {
                    ThreadContexts.restore(coContext, oldValue)
                }
            }
            else -> {
                val uCoroutine = DispatchingScopeCoroutine(job, uCont)
                Cancellable.startCoroutine(block, uCoroutine, uCoroutine)
                // Yields either the finished result or the value that makes
                // suspendCoroutineUninterceptedOrReturn suspend the caller until the dispatched
                // block completes.
                uCoroutine.resultOrSuspend()
            }
        }
        mss
    }
}
