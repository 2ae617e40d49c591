package unnamed

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.fit.bean.MiviRaUserInfo
import com.mivira.fit.geo.GeofencingActivity
import com.mivira.sdk.SdkCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.GeofenceAlarms

/**
 * A geofence alarm the server pushes over its websocket reaches SdkEventHandler, whose notification
 * opens GeofencingActivity, which hands the alarm to the geofence page.
 */
@RunWith(RobolectricTestRunner::class)
class GeofenceAlarmTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = BackendServer().start().useForApp()
    private val alarms = GeofenceAlarms(server).start()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(manager)

    @After
    fun tearDown() {
        alarms.stop()
        server.stopForApp()
    }

    @Test
    fun serverAlarmPostsNotificationThatOpensGeofencePage() {
        server.signIn("13800001450")
        val cid = server.account("13800001450")!!.cid
        server.devices.bound.getOrPut(cid) { LinkedHashSet() }.add("SN-GEO-2")
        // The signed-in user's information (as InitUserInfoTask saves it) opens the websocket.
        SdkCore.instance.appDataViewModel.updateUserInfo("test", MiviRaUserInfo().apply { id = cid; isConnectWebSocket = true }, false)
        await { alarms.isConnected(cid).takeIf { it } }

        assertEquals(1, alarms.alarm("SN-GEO-2", 30.25, 120.125, 2, "2026-12-17 11:00:00"))
        val notification = await { notifications.allNotifications.firstOrNull() }
        assertEquals(app.getString(R.string.sdk_fence_alarm_title), shadowOf(notification).contentTitle)
        assertEquals(app.getString(R.string.device_event_desc, "[EO-2]", "2026-12-17 11:00:00", app.getString(R.string.alarm_type_exit)),
            shadowOf(notification).contentText)
        Robolectric.buildActivity(GeofencingActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("SN-GEO-2", page.findViewById<TextView>(R.id.tv_geo_fence_sn).text.toString())

        // Once the account no longer has the watch, its alarms reach no one.
        ApiClient.createDeviceApi().unbind("SN-GEO-2").execute()
        manager.cancelAll()
        assertEquals(0, alarms.alarm("SN-GEO-2", 30.25, 120.125, 1, "2026-12-17 12:00:00"))
        Thread.sleep(200)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /** The extras SdkEventHandler.onGeofenceEvent puts in the notification's intent. */
    private fun alarm(desc: String) = Intent(app, GeofencingActivity::class.java)
        .putExtra("key_geo_fence_desc", desc)
        .putExtra("key_geo_fence_sn", "SN-GEO-1")
        .putExtra("key_geo_fence_lat", 30.25)
        .putExtra("key_geo_fence_lon", 120.125)
        .putExtra("key_geo_fence_type", 1)
        .putExtra("key_geo_fence_time", "2026-12-17 10:00:00")

    @Test
    fun alarmOpensGeofencePage() {
        val passThrough = Robolectric.buildActivity(GeofencingActivity::class.java, alarm("geo_fence_desc")).setup().get()
        assertTrue(passThrough.isFinishing)
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("SN-GEO-1", page.findViewById<TextView>(R.id.tv_geo_fence_sn).text.toString())
        assertEquals(app.getString(R.string.geo_fence_alarm_at, "2026-12-17 10:00:00", 30.25, 120.125),
            page.findViewById<TextView>(R.id.tv_geo_fence_alarm).text.toString())
    }

    @Test
    fun otherIntentOnlyClosesPassThrough() {
        val passThrough = Robolectric.buildActivity(GeofencingActivity::class.java, alarm("other")).setup().get()
        assertTrue(passThrough.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
