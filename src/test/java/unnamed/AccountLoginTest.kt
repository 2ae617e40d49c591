package unnamed

import android.os.Looper
import com.jieli.jl_health_http.HttpClient
import com.mivira.sdk.bean.user.AuthLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** A login through the app's AccountApi against the stand-in server keeps token and cid. */
@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {
    private val server = BackendServer().start().useForApp()
    private val mobile = "13800000001"

    @Before
    fun setUp() {
        HttpClient.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stopForApp()
    }


    @Test
    fun loginKeepsTokenAndCid() {
        val api = ApiClient.createManagerApi()
        assertEquals(200, api.getSmsCode("86", mobile).execute().body()!!.code)
        assertEquals(200, api.register("86", mobile, server.lastCode(mobile)!!, "secret12").execute().body()!!.code)
        assertTrue(LoginStateHolder.getToken().isNullOrEmpty())

        var serverError: Int? = null
        api.login("86", mobile, "wrong!", "").enqueue(object : ApiCallback<AuthLogin>("login") {
            override fun onSuccess(data: AuthLogin?) {}
            override fun onServerError(code: Int, msg: String?) { serverError = code }
        })
        assertEquals(10003, await { serverError })

        var login: AuthLogin? = null
        api.login("86", mobile, "secret12", "").enqueue(object : ApiCallback<AuthLogin>("login") {
            override fun onSuccess(data: AuthLogin?) { login = data }
        })
        val data = await { login }
        assertEquals(data.accessToken, LoginStateHolder.accessToken)
        assertEquals(Pair(true, data.cid), LoginStateHolder.getLoginState())

        // The stored token is sent: the server answers with this account's data.
        val mine = ApiClient.getWatchDataApi().myData.execute().body()!!
        assertEquals(mobile, mine.t!!.appCustomer.mobile)
    }
}
