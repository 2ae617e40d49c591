package unnamed

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.home.LauncherActivity
import com.mivira.fit.StartApp
import com.ui.newwear.cn.page.home.NewWearCnHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.time.Duration

/** The account jobs from the login screen the start shows, through the real pages, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    private val server = BackendServer().start().useForApp()
    private val mobile = "13800000002"
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }


    private fun loginScreen() = StartApp.startToFirstScreen(server) as FragmentActivity
    private fun FragmentActivity.page() = supportFragmentManager.fragments.last()
    private fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = requireViewById<View>(id).performClick()
    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        return await { ShadowToast.getTextOfLatestToast() }
    }


    /** Password login: rules and agreement gate the button, a wrong password shows the server's code, the mobile is remembered; a relaunch then passes the token check. */
    @Test
    fun passwordLoginThenRelaunch() {
        server.register(mobile)
        val screen = loginScreen()
        val login = screen.requireViewById<Button>(R.id.btn_login)
        screen.type(R.id.et_username, mobile)
        screen.type(R.id.et_password, "12345")
        screen.click(R.id.cb_agreement)
        assertFalse(login.isEnabled)
        screen.type(R.id.et_password, "wrong1")
        assertTrue(login.isEnabled)
        screen.click(R.id.cb_agreement)
        assertFalse("unticked agreement", login.isEnabled)
        screen.click(R.id.cb_agreement)

        login.performClick()
        val tip = await { screen.page().childFragmentManager.findFragmentByTag("login_by_password_failed_tip") as TipDialog? }
        assertEquals(app.getString(R.string.code_10003), tip.builder.message)
        assertTrue(LoginStateHolder.getToken().isNullOrEmpty())

        screen.type(R.id.et_password, "secret12")
        login.performClick()
        await { screen.isFinishing.takeIf { it } }
        assertEquals(server.account(mobile)!!.cid, LoginStateHolder.getCid())
        shadowOf(screen).nextStartedActivity // the first-login page (ProfileJobsTest)

        // Relaunch: the login screen shows the remembered mobile; the launcher finds the token and
        // opens the home shell.
        val again = Robolectric.buildActivity(com.jieli.healthaide.ui.login.LoginActivity::class.java).setup().get()
        assertEquals(mobile, again.requireViewById<EditText>(R.id.et_username).text.toString())
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(true, ViewModelProvider(launcher)[LauncherViewModel::class.java].getLoginState().value)
        assertEquals(NewWearCnHomeActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(launcher.isFinishing)
    }

    /** The tvForgotPassword click logs in as a guest by the device's id. */
    @Test
    fun guestLogin() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val screen = loginScreen()
        screen.click(R.id.tv_forgot_password)
        await { screen.isFinishing.takeIf { it } }
        assertEquals(server.accounts().single().cid, LoginStateHolder.getCid())
    }

    /** tvSwitchPage opens the SMS page; a code is sent and counts down; a wrong code is refused, the sent one logs in. */
    @Test
    fun smsLogin() {
        server.register(mobile)
        val screen = loginScreen()
        screen.click(R.id.tv_switch_page)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.page() is PageFragment)
        screen.type(R.id.et_sms_mobile, mobile)
        screen.click(R.id.btn_send_sms)
        val code = await { server.lastCode(mobile) }

        screen.type(R.id.et_sms_code, "000000".takeIf { it != code } ?: "111111")
        assertEquals(app.getString(R.string.code_10011), toastAfter { screen.click(R.id.btn_sms_login) })
        screen.type(R.id.et_sms_code, code)
        screen.click(R.id.btn_sms_login)
        await { screen.isFinishing.takeIf { it } }
        assertEquals(server.account(mobile)!!.cid, LoginStateHolder.getCid())
    }

    /** btnRegister opens the register page: the code's 60 s countdown, the agreement, a taken mobile, then a new account. */
    @Test
    fun register() {
        val screen = loginScreen()
        screen.click(R.id.btn_register)
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(RegisterFragment::class.java.canonicalName, intent.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        val page = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        val send = page.requireViewById<Button>(R.id.btn_register_send_sms)

        page.type(R.id.et_register_phone, mobile)
        send.performClick()
        val code = await { server.lastCode(mobile) }
        // Counting down from 60 s: the button shows the seconds left and stays off.
        await { send.takeIf { !it.isEnabled && it.text.toString() != app.getString(R.string.send_sms) } }
        assertTrue(send.text.toString().matches(Regex(app.getString(R.string.seconds_format, "(59|60)s"))))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(send.isEnabled)
        assertEquals(app.getString(R.string.send_sms), send.text.toString())

        page.type(R.id.et_register_code, code)
        page.type(R.id.et_register_password, "secret12")
        assertEquals(app.getString(R.string.please_agree_first), toastAfter { page.click(R.id.btn_register) })
        page.click(R.id.cb_agreement)
        page.click(R.id.btn_register)
        await { page.isFinishing.takeIf { it } }
        assertEquals(server.account(mobile)!!.cid, LoginStateHolder.getCid())
        assertEquals(app.getString(R.string.start_ota), ShadowToast.getTextOfLatestToast())

        // The same mobile again: the server refuses it.
        val again = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        again.type(R.id.et_register_phone, mobile)
        again.click(R.id.btn_register_send_sms)
        val code2 = await { server.lastCode(mobile) }
        again.type(R.id.et_register_code, code2)
        again.type(R.id.et_register_password, "secret12")
        again.click(R.id.cb_agreement)
        assertEquals("mobile already registered", toastAfter { again.click(R.id.btn_register) })
        assertFalse(again.isFinishing)
    }
}
