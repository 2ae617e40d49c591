package unnamed

import com.mivira.sdk.bean.user.AuthLogin
import server.BackendServer

/** Test helper: a new account on the stand-in server, logged in through the app's AccountApi, token kept. */
fun BackendServer.signIn(mobile: String, password: String = "secret12"): AuthLogin {
    val api = ApiClient.createManagerApi()
    api.getSmsCode("86", mobile).execute()
    api.register("86", mobile, lastCode(mobile)!!, password).execute()
    return api.login("86", mobile, password, "").execute().body()!!.t!!.also(LoginStateHolder::save)
}
