package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.jieli.jl_health_http.HttpClient
import com.mivira.fit.bean.AuthLogin

/**
 * The login of this install: the server's access token and the user's cid, kept in the app's
 * preferences so a relaunch finds them. Logged in means a non-empty token.
 */
object LoginStateHolder {
    private const val PREFS = "login_state"
    private const val KEY_TOKEN = "access_token"
    private const val KEY_CID = "cid"

    private val prefs: SharedPreferences
        get() = HttpClient.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val accessToken: String
        get() = getToken() ?: ""

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun getCid(): Int = prefs.getInt(KEY_CID, 0)

    /** (logged in, cid) */
    fun getLoginState(): Pair<Boolean, Int> = Pair(!getToken().isNullOrEmpty(), getCid())

    fun save(login: AuthLogin) {
        prefs.edit().putString(KEY_TOKEN, login.accessToken).putInt(KEY_CID, login.cid).commit()
    }

    fun setToken(token: String?) {
        prefs.edit().putString(KEY_TOKEN, token).commit()
    }

    fun clear() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_CID).commit()
    }

    /** Runs the block with the cid when logged in; otherwise only logs the skipped action. */
    inline fun runWithUserId(name: String, block: (Int) -> Unit) {
        val (logged, cid) = getLoginState()
        if (logged) block(cid) else ApiClient.logger.log(android.util.Log.DEBUG, "$name : not logged in")
    }

    inline fun execute(name: String, block: (Int) -> Unit) = runWithUserId(name, block)

    /** ApiClient.getRetrofit().getTokenManager() hands out this holder. */
    fun getTokenManager() = this
}

typealias LoginStateStore = LoginStateHolder

typealias ValuePair<A, B> = Pair<A, B>
