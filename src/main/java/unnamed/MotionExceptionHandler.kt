/*
 * Coroutine exception handler for motion-day fetches; it logs the failure message at error level
 * so the cached default motion data stays shown.
 */
package unnamed

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class MotionExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogFactory.getLogger("Motion").log(Log.ERROR, "getMotionDataByDay exception : ${exception.message}}")
    }

}
