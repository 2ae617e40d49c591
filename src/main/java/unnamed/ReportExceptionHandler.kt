/*
 * Coroutine exception handler that logs any uncaught exception at error level to
 * WatchFaceManager's logger, prefixed with the tag given at construction.
 */
package unnamed

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ReportExceptionHandler(private val tag: String) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        WatchFaceManager.logger.log(Log.ERROR, "$tag exHandler : $exception")
    }
}
