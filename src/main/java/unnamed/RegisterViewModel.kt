package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.user.AuthLogin

/**
 * Registers an account. registerStatus: 0 sending, 1 registered (home), 2 failed, 3 registered on
 * a first login (the first-login page).
 */
class RegisterViewModel(application: Application) : BaseViewModel2(application) {

    val registerStatus = MutableLiveData<Int>()

    fun register(countryCode: String, mobile: String, smsCode: String, password: String) {
        registerStatus.value = 0
        ApiClient.createManagerApi().register(countryCode, mobile, smsCode, password)
            .enqueue(object : ApiCallback<AuthLogin>("注册") {
                override fun onSuccess(data: AuthLogin?) {
                    registerStatus.value = if (data?.isFirstFlag == true) 3 else 1
                }

                override fun onHttpError(code: Int, msg: String?) = fail("$code : $msg")

                override fun onServerError(code: Int, msg: String?) = fail(msg ?: code.toString())

                private fun fail(message: String) {
                    ToastHelper.showToast(getApplication(), message)
                    registerStatus.value = 2
                }
            })
    }
}
