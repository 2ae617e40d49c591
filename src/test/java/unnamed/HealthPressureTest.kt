package unnamed

import android.os.Looper
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The stress page (opened as the health settings open it) turns the watch's automatic pressure detection on and off. */
@RunWith(RobolectricTestRunner::class)
class HealthPressureTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    private fun watchDetects() = SimulatedWatch.get().healthSettingInfo.automaticPressureDetection.isEnable

    @Test
    fun switchTurnsTheWatchsPressureDetectionOnAndOff() {
        server.signIn("13800000540")
        connectHealthWatch()
        ContentActivity.start(app, HealthPressureFragment::class.java.canonicalName)
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<HealthPressureFragment>().single()
        val switch = fragment.requireView().findViewById<SwitchButton>(R.id.switch_pressure)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(switch.isChecked)
        assertEquals(4, fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_ranges).adapter!!.itemCount)

        switch.isChecked = true
        await { watchDetects().takeIf { it } }
        switch.isChecked = false
        await { (!watchDetects()).takeIf { it } }
    }
}
