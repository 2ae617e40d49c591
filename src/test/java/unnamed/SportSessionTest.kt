package unnamed

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchSport
import com.jieli.jl_rcsp.model.RealTimeSportsData
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The live session (RunningParentFragment) over the simulated watch's sport and the phone's locations. */
@RunWith(RobolectricTestRunner::class)
class SportSessionTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val sport = SimulatedWatchSport.get()

    @Before
    fun clearRecords() {
        // The database outlives a test; each starts without sport records.
        Thread { DatabaseHolder.getInstance().clearAllTables() }.apply { start() }.join()
    }

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        sport.reset()
        server.stopForApp()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signed in with the watch connected, the session page opened the way the start page opens it. */
    private fun openSession(mobile: String, type: Int): ContentActivity {
        val cid = server.signIn(mobile).cid
        val watch = SimulatedWatch.get()
        watch.connect()
        await { server.devices.bound[cid]?.takeIf { watch.serialNumber in it } }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        SportLauncher.start(app, type)
        return Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun text(activity: ContentActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun at(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun watchAndPhoneDataFillThePanelThenPauseResumeStopKeepsAndUploadsTheRecord() {
        val activity = openSession("13800000801", 2)
        await { sport.status.takeIf { it == 1 } }
        assertEquals(2, sport.type)

        sport.report(RealTimeSportsData().apply { duration = 600; distance = 1500; calorie = 80f; step = 1800 })
        idle()
        assertEquals("1.50", text(activity, R.id.running_info_distance))
        assertEquals("9.0 km/h", text(activity, R.id.running_info_speed))
        assertEquals("80 kcal", text(activity, R.id.running_info_kcal))
        assertEquals("0:10:00", text(activity, R.id.running_info_time))

        // The session uses the map: the phone's fixes give the distance.
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.simulateLocation(at(30.0, 120.0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        locations.simulateLocation(at(30.018, 120.0))
        idle()
        val gps = FloatArray(1).also { Location.distanceBetween(30.0, 120.0, 30.018, 120.0, it) }[0].toInt()
        assertEquals(String.format(java.util.Locale.US, "%.2f", gps / 1000.0), text(activity, R.id.running_info_distance))

        activity.findViewById<android.view.View>(R.id.running_pause).performClick()
        await { sport.status.takeIf { it == 2 } }
        idle()
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.running_resume).visibility)
        activity.findViewById<android.view.View>(R.id.running_resume).performClick()
        await { sport.status.takeIf { it == 3 } }

        activity.findViewById<android.view.View>(R.id.running_stop).performClick()
        val uploaded = await { server.sport.records.values.firstOrNull()?.values?.firstOrNull() }
        assertEquals(2, uploaded.get("sportType").asInt)
        assertEquals(600, uploaded.get("duration").asInt)
        assertEquals(gps, uploaded.get("distance").asInt)
        val local = await { DatabaseHolder.getInstance().getSportRecordDao().getRecords(2).firstOrNull()?.takeIf { it.sync } }
        assertEquals(1800, local.step)
        // A kept record closes the page a second later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedStartShowsTheWatchCodeAndTooShortSessionShowsTheTip() {
        sport.refuseStart(5)
        val refused = openSession("13800000802", 2)
        val dialog = await { refused.supportFragmentManager.findFragmentByTag("startSportFailed") as TipDialog? }
        assertEquals(app.getString(R.string.sport_failed_with_code, 5), dialog.builder.message)

        sport.refuseStart(0)
        SportLauncher.start(app, 2)
        val short = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        await { sport.status.takeIf { it == 1 } }
        sport.report(RealTimeSportsData().apply { duration = 30; distance = 50 })
        idle()
        sport.stopFromWatch()
        await { short.supportFragmentManager.findFragmentByTag("Sport_Too_Short_Tip") }
        assertTrue(DatabaseHolder.getInstance().getSportRecordDao().getRecords(2).isEmpty())
    }

    @Test
    fun uploadTheServerRefusesLeavesTheRecordUnsynced() {
        openSession("13800000803", 2)
        await { sport.status.takeIf { it == 1 } }
        sport.report(RealTimeSportsData().apply { duration = 120; distance = 300 })
        idle()
        server.tokenValidSeconds = 0
        sport.stopFromWatch()
        await { DatabaseHolder.getInstance().getSportRecordDao().getRecords(2).firstOrNull() }
        idle()
        await { CommandDispatcher.refreshingState.value?.takeIf { !it } }
        assertEquals(listOf(false), DatabaseHolder.getInstance().getSportRecordDao().getRecords(2).map { it.sync })
        assertTrue(server.sport.records.isEmpty())
    }
}
