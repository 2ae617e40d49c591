/*
 * Coroutine that reports its own failure: handleJobException passes the exception to
 * handleCoroutineException with this coroutine's context, then returns true so it counts as
 * handled.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

open class LoggingJob(context: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(context, true, active) {

    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}
