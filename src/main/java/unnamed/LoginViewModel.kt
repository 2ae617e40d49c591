/*
 * Drives phone-number login by password or SMS code, and guest login, through ApiClient, and
 * publishes the progress and results in loginState. An account login sets Ready before the request
 * is sent, and its callback then replaces that with Idle, Done or an Error. On success the SDK's
 * stored user info is updated before the state changes. Password and SMS login are ignored while a
 * call is pending; guest login makes no such check.
 */
package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jieli.component.utils.PreferencesHelper
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.user.AuthLogin
import com.mivira.sdk.bean.user.MiviRaUserInfo

class LoginViewModel(
    application: Application
) : BaseViewModel3(application) {

    companion object {
        private const val KEY_CACHE_MOBILE = "KEY_CACHE_MOBILE"
    }

    // LoginState
    val loginState: MutableLiveData<UiState> = MutableLiveData(UiState.Loading)

    /**
     * Returns an empty string rather than null when nothing is stored under the key.
     */
    val cachedMobile: String?
        get() = PreferencesHelper.getSharedPreferences(HealthApplication.getApplication().context)
            .getString(KEY_CACHE_MOBILE, "")

    /**
     * Ready marks a login in flight, not a finished one; both account logins test it, so a second
     * tap before the reply sends no second request.
     */
    private fun isLoggingIn() = loginState.value is UiState.Ready

    fun loginWithPassword(countryCode: String, account: String, password: String) {
        if (isLoggingIn()) return
        loginState.value = UiState.Ready
        // Password login sends an empty code, and SMS login below sends an empty password, through
        // the same login call.
        ApiClient.api.login(countryCode, account, password, "")
            .enqueue(AccountLoginCallback(name = "账号密码登录", mobile = account))
    }

    fun loginWithSms(countryCode: String, mobile: String, code: String) {
        if (isLoggingIn()) return
        loginState.value = UiState.Ready
        ApiClient.api.login(countryCode, mobile, "", code)
            .enqueue(AccountLoginCallback(name = "手机验证码登录", mobile = mobile))
    }

    fun loginAsGuest() {
        val androidId = CommonUtils.getAndroidId(getApplication())
        ApiClient.logger.log(Log.DEBUG) { "AndroidID = $androidId"}
        ApiClient.api.guestLogin(androidId).enqueue(GuestLoginCallback(name = "游客登录"))
    }

    inner class GuestLoginCallback(
        name: String
    ): ApiCallback<AuthLogin>(name) {
        init {
            LogFactory.getLogger("Login").log(Log.DEBUG) {
                "游客登录"
            }
        }

        override fun onHttpError(status: Int, errorMsg: String) {
            ApiClient.logger.log(Log.ERROR) { "$name failed by http : $status : $errorMsg"}
            emitErrorState(status, errorMsg)
        }

        override fun onServerError(code: Int, errorMsg: String) {
            ApiClient.logger.log(Log.ERROR) { "$name failed by server : $code : $errorMsg"}
            emitErrorState(code, errorMsg)
        }

        /**
         * Guest failures also show a toast, and the error text joins the number and the message,
         * e.g. 401 with "denied" gives "401 : denied".
         */
        private fun emitErrorState(code: Int, errorMsg: String) {
            ToastHelper.show(getApplication(), errorMsg)
            loginState.value = UiState.Error("$code : $errorMsg")
        }

        override fun onSuccess(data: AuthLogin?) {
            ApiClient.logger.log(Log.INFO) { "$name success : $data" }
            // run is inline, so the return below leaves onSuccess itself and the state stays
            // Error.
            Unit.run {
                if (data == null) {
                    emitErrorState(0, "response data is null")
                    return
                }
                val appCore = SdkCore.core.appDataViewModel
                // A missing stored user is replaced by an empty one, so after a non-null reply the
                // update always runs.
                val userInfo = appCore.getUserInfo() ?: MiviRaUserInfo()
                appCore.updateUserInfo("LoginViewModel游客登录", userInfo, true)
                loginState.value = UiState.Idle
            }
        }

    }

    inner class AccountLoginCallback(
        name: String,
        private val mobile: String,
    ) : ApiCallback<AuthLogin>(name) {


        override fun onHttpError(status: Int, errorMsg: String?) {
            ApiClient.logger.log(Log.ERROR) { "$name failed by http : $status : $errorMsg"}
            val msg = HealthApplication.getApplication().context
                .getString(R.string.http_status_failed, status.toString())
            emitState(msg)
        }

        override fun onServerError(code: Int, errorMsg: String?) {
            ApiClient.logger.log(Log.ERROR) { "$name failed by server : $code : $errorMsg"}
            // Server codes 10002, 10003 and 10011 get their own messages; any other code falls
            // back to the same formatted text used for an HTTP failure.
            val msg = HealthApplication.getApplication().context.run {
                when (code) {
                    10002 -> getString(R.string.code_10002)
                    10003 -> getString(R.string.code_10003)
                    10011 -> getString(R.string.code_10011)
                    else -> getString(R.string.http_status_failed, code.toString())
                }
            }
            emitState(msg)
        }

        private fun emitState(msg: String) {
            loginState.value = UiState.Error(msg)
        }

        override fun onSuccess(data: AuthLogin?) {
            ApiClient.logger.log(Log.INFO) { "$name success : $data" }
            data ?: run {
                emitState("response data is null")
                return
            }
            val appCore = SdkCore.core.appDataViewModel
            val userInfo = appCore.getUserInfo() ?: MiviRaUserInfo()
            userInfo.apply {
                // The number used to log in is written into the stored user info before that info
                // is saved.
                this.mobile = this@AccountLoginCallback.mobile
            }
            appCore.updateUserInfo(name, userInfo, true)
            // isFirstFlag picks Done instead of Idle, so observers see Done on a first login and
            // Idle otherwise.
            val state = if (data.isFirstFlag) UiState.Done else UiState.Idle
            loginState.value = state
        }

    }

}
