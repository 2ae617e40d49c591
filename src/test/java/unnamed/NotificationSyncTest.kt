package unnamed

import android.app.Notification
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.service.NotificationService
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.kyleduo.switchbutton.SwitchButton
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

/** Notification forwarding: the apps switched on in the message sync page reach the watch through the notification listener. */
@RunWith(RobolectricTestRunner::class)
class NotificationSyncTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    private fun openSyncPage(): FragmentSyncBinding {
        ContentActivity.startContentActivity(app, SyncFragment::class.java.canonicalName)
        val activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        val binding = FragmentSyncBinding.bind(activity.supportFragmentManager.fragments.single().requireView())
        binding.appList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        binding.appList.layout(0, 0, 1080, 4000)
        return binding
    }

    private fun FragmentSyncBinding.appSwitch(row: Int): SwitchButton = appList.getChildAt(row).findViewById(R.id.sync_app_switch)

    /** The system hands the listener a notification posted by packageName. */
    private fun post(packageName: String, title: String, text: String, category: String = Notification.CATEGORY_MESSAGE) {
        val notification = Notification.Builder(app, "messages").setContentTitle(title).setContentText(text)
            .setTicker("$title: $text").setCategory(category).build()
        @Suppress("DEPRECATION")
        val sbn = StatusBarNotification(packageName, packageName, 1, null, 10100, 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis())
        Robolectric.setupService(NotificationService::class.java).onNotificationPosted(sbn)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun connect(mobile: String) {
        server.signIn(mobile)
        watch.connect()
        await { MiviRaDeviceCache.getLatestRecord() }
    }

    @Test
    fun switchedOnAppsNotificationReachesTheWatch() {
        connect("13800000420")
        val page = openSyncPage()
        page.mainSwitch.isChecked = true
        page.appSwitch(0).isChecked = true // WeChat
        val kept = openSyncPage()
        assertTrue(kept.mainSwitch.isChecked && kept.appSwitch(0).isChecked)

        post("com.tencent.mm", "Alice", "Lunch at noon?")
        val msg = watch.notifications.last()
        assertEquals(listOf("com.tencent.mm", "Alice", "Lunch at noon?"), listOf(msg.appName, msg.title, msg.content))

        // An SMS app's message may come with the "sms" category.
        page.appSwitch(2).isChecked = true // SMS
        post("com.google.android.apps.messaging", "10086", "Your code is 1234", "sms")
        assertEquals("Your code is 1234", watch.notifications.last().content)
    }

    @Test
    fun switchedOffAppsNotificationStaysOnThePhone() {
        connect("13800000421")
        val page = openSyncPage()
        page.mainSwitch.isChecked = true
        page.appSwitch(1).isChecked = true // QQ stays on
        page.appSwitch(0).isChecked = true
        page.appSwitch(0).isChecked = false
        assertTrue(page.mainSwitch.isChecked)
        val before = watch.notifications.size
        post("com.tencent.mm", "Bob", "Are you there?")
        assertEquals(before, watch.notifications.size)
    }
}
