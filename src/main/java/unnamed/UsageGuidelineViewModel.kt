/*
 * Loads the usage guideline list from the API in viewModelScope and publishes it through
 * guidelines for observers.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.ui.mine.UsageGuideline
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UsageGuidelineViewModel : ViewModel() {

    private val logger = LogFactory.getLogger("Guide")
    val guidelines = MutableLiveData<List<UsageGuideline>>()

    fun queryGuideList() {
        // The handler logs any exception from the request, so a network failure ends this
        // coroutine instead of crashing the app.
        viewModelScope.launch(GuidelineExceptionHandler(this)) {
            val response = ApiClient.getApiService().getHelpGuideList()
            // A non-200 code or a null or empty list returns early and leaves guidelines at its
            // previous value, so observers see no update.
            if (response.code != 200) {
                return@launch
            }
            val result = response.t
            if (result == null || result.isEmpty()) {
                return@launch
            }
            guidelines.setValue(result)
        }
    }

    private class GuidelineExceptionHandler(private val vm: UsageGuidelineViewModel) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            vm.logger.log(Log.ERROR, "queryGuideList exception : ${exception.message}")
        }
    }
}
