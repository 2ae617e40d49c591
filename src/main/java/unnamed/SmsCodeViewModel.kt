/*
 * Sends an SMS verification code and runs a 60-second resend countdown, exposing
 * SmsCodeState(status, seconds) through state. A request goes ahead only while status is 0.
 * Sending sets 2, and a successful reply sets 3 and starts the countdown, which posts status 1
 * with the seconds left on each tick and returns to 0 at the end. Any failure shows a toast, sets
 * 4, then posts 0. The timer is kept in a field so onCleared can cancel it.
 */
package unnamed

import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.ViewModel
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.bean.server.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SmsCodeViewModel : ViewModel() {

    /**
     * The initial value is SmsCodeState() with its default arguments.
     */
    private val _state = DefaultValueState(::createInitialState)
    val state: DefaultValueState<SmsCodeState>
        get() = _state

    private var countDownTimer: CountDownTimer? = null

    // 请求验证码
    fun requestVerificationCode(countryCode: String, phoneNumber: String) {
        // Calls made while status is anything but 0, such as during the countdown, are ignored.
        if (_state.value.status != 0) return
        sendVerificationCode(countryCode, phoneNumber)
    }

    private fun sendVerificationCode(countryCode: String, phoneNumber: String) {
        _state.postValue(SmsCodeState(2, 0))
        val client = ApiClient.createManagerApi()
        client.sendSmsCode(countryCode, phoneNumber)
            .enqueue(object : Callback<BaseResponse<Any>> {
                override fun onResponse(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    // Three checks run in order: the HTTP status, a null body, then the server's
                    // own code. Each routes to onFailure with a message that becomes the toast
                    // text.
                    if (response.code() != 200) {
                        onFailure(call, RuntimeException("http状态码异常"))
                        return
                    }

                    val res: BaseResponse<Any>? = response.body()
                    if (res == null) {//判断BaseResponse是否为空
                        onFailure(call, RuntimeException("http response异常"))
                        return
                    }

                    if (res.code != 200) {//这里是根据服务器返回的错误状态码判断失败状态，然后吐丝错误提示信息
                        onFailure(call, RuntimeException(res.msg))
                        return
                    }
                    Log.d("HttpClient", "获取验证码.data = ${res.t}")
                    //后面是具体业务逻辑
                    _state.setValue(SmsCodeState(3, 0))
                    startCountdown()
                }

                override fun onFailure(call: Call<BaseResponse<Any>>, exception: Throwable) {
                    val context = HealthApplication.getInstance().getApplication()
                    // An empty or null message skips the toast.
                    val message = exception.message ?: ""
                    if (message.isNotEmpty()) {
                        ToastHelper.showToast(context, message)
                    }
                    // Observers may see status 4 before the posted reset to 0 lets a new request
                    // through.
                    _state.setValue(SmsCodeState(4, 0))
                    _state.postValue(SmsCodeState(0, 0)) // 失败后也要重置状态
                }

            })
    }

    private fun startCountdown() {
        // Remaining seconds use integer division; for example, 59400 ms left gives 59.
        val totalSeconds = 60L
        _state.postValue(SmsCodeState(1, totalSeconds.toInt()))

        countDownTimer = object : CountDownTimer(totalSeconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val remainingSeconds = (millisUntilFinished / 1000).toInt()
                _state.postValue(SmsCodeState(1, remainingSeconds))
            }

            override fun onFinish() {
                JL_Log.i("sms", "-onFinish- ")
                _state.postValue(SmsCodeState(0, 0))
                // Clearing the field after the countdown ends lets onCleared skip the cancel.
                countDownTimer = null
            }
        }.start()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops ticks from posting to state after the view model is cleared.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private companion object {

        private fun createInitialState() = SmsCodeState()

    }

}
