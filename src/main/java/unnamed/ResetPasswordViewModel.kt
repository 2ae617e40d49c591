/*
 * Sends a password reset request asynchronously with Retrofit and reports progress through
 * resetState. The state is LOADING while the request runs. It becomes SuccessFUL only when the
 * HTTP status and the body's own code are both 200. Any other outcome goes through onFailure,
 * which shows the error text as a toast when there is any and sets the state to UNLOGIN.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 重置密码view model
 */
internal class ResetPasswordViewModel : ViewModel() {
    companion object {
        private const val STATUS_INIT = 0
        private const val STATUS_UNLOGIN = 2
        private const val STATUS_LOADING = 3
        private const val STATUS_SuccessFUL = 4
    }

    /**
     * Starts at STATUS_INIT (0) before any request has been made.
     */
    val resetState = MutableLiveData<Int>(STATUS_INIT)

    fun resetPassword(mobile: String, password: String, code: String) {
        // The log includes the mobile and code but leaves out the password.
        Log.d(
            "HttpClient",
            "resetPassword : mobile = $mobile, code = $code"
        )
        resetState.value = STATUS_LOADING
        val mService = ApiClient.getService()
        val call = mService.resetPassword(mobile, password, code)
        call.enqueue(object : Callback<BaseResponse<Any?>?> {
            override fun onResponse(
                call: Call<BaseResponse<Any?>?>,
                response: Response<BaseResponse<Any?>?>
            ) {
                // HTTP errors are sent to onFailure so that all failures take the same path.
                if (response.code() != 200) {
                    onFailure(call, RuntimeException("http状态码异常"))
                    return
                }
                val res = response.body()
                if (res == null) {
                    onFailure(call, RuntimeException("response is null"))
                    return
                }
                // The server can reject the request inside a successful HTTP response, so its own
                // code is checked separately.
                if (res.code != 200) {
                    onFailure(call, RuntimeException(res.msg))
                    return
                }
                // reset success
                resetState.value = STATUS_SuccessFUL
            }

            override fun onFailure(call: Call<BaseResponse<Any?>?>, t: Throwable) {
                val tip = t.message ?: ""
                // An empty or missing message shows no toast, but the state still moves to
                // UNLOGIN.
                if (tip.isNotEmpty()) {
                    ToastHelper.show(HealthApplication.instance.application, tip)
                }
                resetState.value = STATUS_UNLOGIN
            }
        })
    }
}
