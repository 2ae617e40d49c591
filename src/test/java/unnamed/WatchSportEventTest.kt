package unnamed

import android.os.Looper
import androidx.startup.InitializationProvider
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchEvents
import com.jieli.jl_rcsp.impl.SimulatedWatchSport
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
import java.time.Duration

/**
 * A sport the user starts on the watch reaches SdkEventHandler, which opens the live session page
 * while the app is in the foreground (its own class: the app comes to the foreground once per process).
 */
@RunWith(RobolectricTestRunner::class)
class WatchSportEventTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        SimulatedWatchSport.get().reset()
        server.stopForApp()
    }

    @Test
    fun aSportStartedOnTheWatchOpensTheLiveSessionOnlyInTheForeground() {
        server.signIn("13800001454")
        watch.connect()
        await { MiviRaDeviceCache.latestRecord }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)

        SimulatedWatchEvents.startSport(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.mivira.fit.androidx-startup")
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        SimulatedWatchEvents.startSport(2)
        val session = await { shadowOf(app).nextStartedActivity }
        assertEquals(2, session.getBundleExtra(ContentActivity.KEY_FRAGMENT_DATA)!!.getInt("RUNNING_TYPE"))
        val page = Robolectric.buildActivity(ContentActivity::class.java, session).setup().get()
        assertTrue(page.supportFragmentManager.fragments.single() is RunningParentFragment)
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
