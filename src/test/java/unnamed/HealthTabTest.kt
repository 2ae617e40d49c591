package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.model.device.health.SportsSteps
import com.mivira.sdk.SdkCore
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.time.Duration

/** The health home tab shows today's steps the connected watch reports when pulled to refresh. */
@RunWith(RobolectricTestRunner::class)
class HealthTabTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun showsTodaysStepsFromTheWatch() {
        server.signIn("13800000003")
        SimulatedWatch.get().putHealthData(SportsSteps(4321, 300, 120))
        SimulatedWatch.get().connect()
        // The device tab selects the connected watch for the live readings (AbstractDevice.selectRecord).
        await { MiviRaDeviceCache.latestRecord != null }
        SdkCore.get().watchDataViewModel.selectRealTimeDevice(MiviRaDeviceCache.latestRecord)

        ContentActivity.startFragment(app, NewWearHealthFragment::class.java.canonicalName)
        val intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<NewWearHealthFragment>().single()
        val steps = fragment.requireView().findViewById<View>(R.id.health_ring_steps).findViewById<TextView>(NavItemIds.value)!!

        // Pull to refresh once the connect sync is done: the tab asks the watch for its live readings.
        val refresh = fragment.requireView() as SmartRefreshLayout
        await { CommandDispatcher.refreshingState.value == false && refresh.state == RefreshState.None }
        refresh.autoRefresh()
        await { steps.text.toString() == "4321" }
        assertEquals("4321", steps.text.toString())
    }
}
