package unnamed

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Mine tab's WeChat sport row: its button starts WeChat's launcher, or says WeChat is absent. */
@RunWith(RobolectricTestRunner::class)
class MineWeChatTest {
    private val app = RuntimeEnvironment.getApplication()
    private val weChat = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")

    @Before
    fun setUp() {
        // Only installed activities can be started.
        shadowOf(app).checkActivities(true)
    }

    private fun openAndTap(): FragmentActivity {
        // As the WeChat sport row opens it.
        ContentActivity.startContentActivity(app, "unnamed.WeChatLaunchFragment")
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get() as FragmentActivity
        activity.findViewById<android.view.View>(R.id.wechat_btn).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun buttonStartsWeChatLauncher() {
        // WeChat installed: its launcher activity.
        shadowOf(app.packageManager).addActivityIfNotPresent(weChat)
        shadowOf(app.packageManager).addIntentFilterForActivity(weChat,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val started = shadowOf(openAndTap()).nextStartedActivity
        assertEquals(weChat, started.component)
        assertEquals(Intent.ACTION_MAIN, started.action)
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER))
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun weChatNotInstalledSaysSo() {
        val activity = openAndTap()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(app.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast())
    }
}
