/*
 * Suspends the caller for a given time, using the context's interceptor as the scheduler when it
 * implements Delay and DefaultDelay otherwise.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun delay(timeMillis: Long) {
    if (timeMillis <= 0) return
    return suspendCancellableCoroutine sc@{ continuation ->
        if (timeMillis < Long.MAX_VALUE) {
            continuation.context.continuationInterceptor()
                .scheduleResumeAfterDelay(timeMillis, continuation)
        }
    }
}

internal fun CoroutineContext.continuationInterceptor(): Delay =
    get(ContinuationInterceptor) as? Delay ?: DefaultDelay
