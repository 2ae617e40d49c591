package unnamed

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.mivira.sdk.bean.server.BaseResponse

/** A suspending server call: its data when the server answers code 200, else null (the failure is logged under name). */
suspend fun <T> executeApiCall(name: String, call: suspend () -> BaseResponse<T>): T? = try {
    val response = call()
    if (response.code == 200) response.t
    else null.also { ApiClient.logger.log(Log.ERROR, "$name failed : ${response.code} : ${response.msg}") }
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    ApiClient.logger.log(Log.ERROR, "$name failed : $e")
    null
}
