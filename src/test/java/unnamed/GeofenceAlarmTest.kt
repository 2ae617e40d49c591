package unnamed

import android.content.Intent
import android.widget.TextView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.fit.geo.GeofencingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A geofence alarm's notification opens GeofencingActivity, which hands the alarm to the geofence page. */
@RunWith(RobolectricTestRunner::class)
class GeofenceAlarmTest {
    private val app = RuntimeEnvironment.getApplication()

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
