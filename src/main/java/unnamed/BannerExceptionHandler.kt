/*
 * Coroutine exception handler for the banner query; it logs a failed load's message at debug level
 * through the view model's logger instead of rethrowing.
 */
package unnamed

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class BannerExceptionHandler(private val viewModel: HealthViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Runs for exceptions not caught inside the coroutine it is attached to, such as a failed
     * database read or API call.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.logger.log(Log.DEBUG, "queryBannerList exception : ${exception.message}}")
    }
}
