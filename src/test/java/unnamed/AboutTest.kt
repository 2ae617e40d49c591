package unnamed

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeApkDescDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.profile
import java.io.File

/** The Mine tab's About row: version, agreement pages, the app update check and the APK download. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        server.stopForApp()
    }

    /** The page the About row opens (the router's webActivity), its update entry tapped. */
    private fun openAboutAndCheck(mobile: String): AboutFragment {
        server.signIn(mobile)
        ContentActivity.startContentActivity(app, ChartSettings.getPageProvider()!!.webActivity!!.canonicalName)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get() as FragmentActivity
        val page = activity.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single()
        page.binding.viewCheckUpdate.performClick()
        return page
    }

    /** Taps the update dialog's download button; gives the text the dialog showed. */
    private fun AboutFragment.download(): String {
        val dialog = await { childFragmentManager.fragments.filterIsInstance<UpgradeApkDescDialog>().firstOrNull() }
        val content = dialog.requireView().findViewById<TextView>(R.id.upgrade_content).text.toString()
        dialog.requireView().findViewById<View>(R.id.upgrade_download).performClick()
        return content
    }

    @Test
    fun newerVersionDownloadsAndInstalls() {
        val apk = ByteArray(20_000) { it.toByte() }
        server.profile.publishApk(server, AppConfig.getVersionCode() + 1, "2.4.0", apk)
        // Installed from a store, the dialog shows the release notes.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, "com.android.vending")
        assertEquals("2.4.0 release notes", openAboutAndCheck("13800000640").download())

        val install = await { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertArrayEquals(apk, File(app.getExternalFilesDir("apk"), "app_${AppConfig.getVersionCode() + 1}.apk").readBytes())
    }

    @Test
    fun upToDateOrFailedDownloadSaySo() {
        // No newer version on the server.
        val page = openAboutAndCheck("13800000641")
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.about_up_to_date) } }
        // The agreement pages come from the server's web base.
        page.binding.tvPrivacyPolicy.performClick()
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra("url")!!.startsWith(server.webBaseUrl + "userSecret.html"))

        // A newer version whose file the server no longer has.
        server.profile.publishApk(server, AppConfig.getVersionCode() + 1, "2.4.0", ByteArray(10))
        server.profile.apks.clear()
        page.binding.viewCheckUpdate.performClick()
        page.download()
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "HTTP 404" } }
    }
}
