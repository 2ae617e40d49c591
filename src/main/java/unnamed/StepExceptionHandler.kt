/*
 * Coroutine exception handler for a step-data fetch; it logs the failure together with its
 * (serial, day) key, leaving that key's cached placeholder unchanged.
 */
package unnamed

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class StepExceptionHandler (private val dayKey: Pair<String, String>): AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogFactory.getLogger("Debug0517").log(Log.ERROR, "getMotionDataByDay $dayKey exception : ${exception.message}}")
    }

}
