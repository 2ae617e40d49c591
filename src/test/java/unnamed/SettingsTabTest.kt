package unnamed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.home.LauncherActivity
import com.jieli.healthaide.ui.login.LoginActivity
import com.mivira.fit.StartApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.time.Duration

/** The settings tab: signed in with no phone on record, its logout row ends on the login page with no token. */
@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }


    private fun open(intent: Intent): FragmentActivity =
        Robolectric.buildActivity(StartApp.activityClass(intent), intent).setup().get() as FragmentActivity

    @Test
    fun logoutRowEndsOnLoginWithNoToken() {
        server.signIn("13800000003")
        // Hosted as the profile card's Setting entry opens it: ContentActivity by class name.
        ContentActivity.startContentActivity(app, SettingsFragment::class.java.canonicalName)
        val page = open(shadowOf(app).nextStartedActivity).supportFragmentManager.fragments
            .filterIsInstance<SettingsFragment>().single()
        val row = await { page.binding.recyclerView.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals(app.getString(R.string.exit_login_label), row.findViewById<TextView>(R.id.tv_item_title).text)
        row.performClick()

        val tip = await { page.childFragmentManager.findFragmentByTag("exit_dialog") as? DialogFragment }
        tip.requireView().findViewById<View>(R.id.tv_positive).performClick()

        val launch = await { shadowOf(app).nextStartedActivity }
        assertEquals(LauncherActivity::class.java.name, launch.component!!.className)
        val launcher = open(launch)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(LoginActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        assertTrue(LoginStateHolder.getToken().isNullOrEmpty())
    }
}
