package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.home.LauncherActivity
import com.jieli.healthaide.ui.login.LoginActivity
import com.mivira.fit.StartApp
import com.mivira.fit.bean.MiviRaUserInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

/** Profile jobs from the screens: first-login profile setup, log out, delete account. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val mobile = "13800000002"

    @After
    fun tearDown() {
        server.stopForApp()
    }


    private fun open(intent: Intent): FragmentActivity =
        Robolectric.buildActivity(StartApp.activityClass(intent), intent).setup().get() as FragmentActivity

    private inline fun <reified T : Fragment> FragmentActivity.page(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun Fragment.dialog(tag: String) = await { childFragmentManager.findFragmentByTag(tag) as? DialogFragment }

    /** The account page as the app opens a page: ContentActivity.startFragment. */
    private fun openLogoutPage(): LogoutFragment {
        ContentActivity.startFragment(app, LogoutFragment::class.java.canonicalName)
        return open(shadowOf(app).nextStartedActivity).page()
    }

    /** The old token no longer opens the account's data on the server. */
    private fun rejected(token: String): Boolean {
        val request = Request.Builder().url(server.baseUrl + "watch/app/data/getMyData")
            .header("Authorization", "Bearer $token").build()
        return OkHttpClient().newCall(request).execute().use { it.code == 401 }
    }

    /** The launcher that performLogout opens goes on to the login page; no token is left. */
    private fun assertEndsOnLogin() {
        val launch = await { shadowOf(app).nextStartedActivity }
        assertEquals(LauncherActivity::class.java.name, launch.component!!.className)
        val launcher = open(launch)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(LoginActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(LoginStateHolder.getToken().isNullOrEmpty())
    }

    @Test
    fun firstLoginOpensProfileSetupAndSaveReachesServer() {
        server.register(mobile)
        val api = ApiClient.createManagerApi()

        val login = StartApp.startToFirstScreen(server) as FragmentActivity
        val form = LoginBinding.bind(login.page<LoginFragment>().requireView())
        form.etUsername.setText(mobile)
        form.etPassword.setText("secret12")
        form.layoutAgreement.cbAgreement.isChecked = true
        form.btnLogin.performClick()

        // First login: the router's otaActivity, UserInfoFragment, through ContentActivity.
        val next = await { shadowOf(login).nextStartedActivity }
        assertEquals(UserInfoFragment::class.java.canonicalName, next.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        val activity = open(next)
        val page = activity.page<UserInfoFragment>()
        // Submit stays off while a row is unset.
        assertFalse(page.binding.submitBtn.isEnabled)

        page.showGenderPicker()
        shadowOf(page.dialog(GenderDialogFragment::class.java.canonicalName!!).dialog as AlertDialog).clickOnItem(1)
        assertEquals(MiviRaUserInfo.GENDER_FEMALE, page.userInfo.gender)
        page.userInfo.apply {
            nickName = "Runner"
            birthYear = 1990; birthMonth = 3; birthDay = 7
            step = 8000
        }
        page.refreshItems(page.userInfo)
        assertTrue(page.binding.submitBtn.isEnabled)

        // Failure: the server no longer takes the token; the page stays with its edits.
        val token = LoginStateHolder.getToken()!!
        api.logout().execute()
        page.binding.submitBtn.performClick()
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.update_user_info_failed) } }
        assertEquals(2, page.viewModel.updateStatus.value)
        assertFalse(activity.isFinishing)
        assertNull(server.account(mobile)!!.profile.get("nickName"))
        assertTrue(rejected(token))

        // A fresh login's token: the title bar's Save uploads the profile, and the page leaves.
        LoginStateHolder.save(api.login("86", mobile, "secret12", "").execute().body()!!.t!!)
        page.binding.titleBar.rightTv.performClick()
        await { activity.takeIf { it.isFinishing } }
        val profile = server.account(mobile)!!.profile
        assertEquals("Runner", profile.get("nickName").asString)
        assertEquals(app.getString(R.string.update_user_info_success), ShadowToast.getTextOfLatestToast())

        // Personal information shows the gender picked here.
        ContentActivity.startContentActivity(app, PersonalInfoFragment::class.java.canonicalName)
        val info = open(shadowOf(app).nextStartedActivity).page<PersonalInfoFragment>()
        val rows = info.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_personal_info).adapter as UserInfoAdapter
        assertEquals(app.getString(TabTitleIds.female), await { rows.data.firstOrNull { it.title == app.getString(TabTitleIds.gender) } }.value)
    }

    @Test
    fun logoutEndsOnLoginWithNoToken() {
        val token = server.signIn(mobile).accessToken
        val page = openLogoutPage()
        page.requireView().findViewById<View>(R.id.item_exit_login)!!.performClick()
        val tip = page.dialog("exit_login")
        tip.requireView().findViewById<View>(R.id.tv_positive)!!.performClick()
        // The logout request leaves before the posted performLogout clears the token.
        val end = System.currentTimeMillis() + 10_000
        while (!rejected(token) && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(rejected(token))
        assertEndsOnLogin()
        assertNotNull(server.account(mobile))
    }

    @Test
    fun deleteAccountRemovesItOnServer() {
        server.signIn(mobile)
        val page = openLogoutPage()
        fun confirmDelete() {
            page.requireView().findViewById<View>(R.id.btn_delete_account)!!.performClick()
            val dialog = page.dialog(ConfirmDialog::class.java.canonicalName!!).dialog as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }

        // Refused (HTTP 401, the token no longer valid): a hint, the account stays.
        val token = LoginStateHolder.getToken()
        ApiClient.createManagerApi().logout().execute()
        confirmDelete()
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.error_unauthorized) } }
        assertNotNull(server.account(mobile))
        assertEquals(token, LoginStateHolder.getToken())

        LoginStateHolder.save(ApiClient.createManagerApi().login("86", mobile, "secret12", "").execute().body()!!.t!!)
        confirmDelete()
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.delete_account_success) } }
        assertNull(server.account(mobile))
        assertEndsOnLogin()
    }
}
