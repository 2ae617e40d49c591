/*
 * Joins MainDispatcher with TimeoutSupport and sends invokeOnTimeout straight to the
 * TimeoutSupport implementation.
 */
package unnamed

abstract class AbstractDispatcher : MainDispatcher(), TimeoutSupport {
    override fun invokeOnTimeout(l: Long, runnable: Runnable, tl: CoroutineContext): CancelHandle {
        return super<TimeoutSupport>.invokeOnTimeout(l, runnable, tl)
    }
}
