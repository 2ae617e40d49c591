package unnamed

import android.os.Looper
import com.mivira.sdk.bean.user.AuthLogin
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** Test helper: a new account on the stand-in server, logged in through the app's AccountApi, token kept. */
fun BackendServer.signIn(mobile: String, password: String = "secret12"): AuthLogin {
    val api = ApiClient.createManagerApi()
    api.getSmsCode("86", mobile).execute()
    api.register("86", mobile, lastCode(mobile)!!, password).execute()
    return api.login("86", mobile, password, "").execute().body()!!.t!!.also(LoginStateHolder::save)
}

/** Test helper: runs the main looper until get() gives a value (replies arrive from OkHttp's threads), 10 s at most. */
fun <T> await(get: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("condition not reached in 10 s")
}
