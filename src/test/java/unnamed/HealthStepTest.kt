package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.model.device.health.SportsSteps
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.server.motion.MotionDataRecord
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
import java.util.Calendar

/** The step detail page the health tab's rings open: its day tab charts the steps the server holds. */
@RunWith(RobolectricTestRunner::class)
class HealthStepTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
        // The page drops its cached charts with its view.
        HealthDetailState.clear()
    }

    /** Taps the steps ring and opens the page it starts; gives the day tab's total and chart. */
    private fun openStepDetail(tab: NewWearHealthFragment): Pair<TextView, AAChartView> {
        val detail = tab.open<HealthDetailFragment>(tab.requireView().findViewById(R.id.health_ring_steps))
        val day = await { detail.childFragmentManager.fragments.filterIsInstance<FirstHealthTabFragment>().firstOrNull()?.view }
        return day.findViewById<TextView>(R.id.tv_step_total) to day.findViewById(R.id.step_chart)
    }

    private fun values(chart: AAChartView) = (chart.options.model.series[0] as AASeriesElement).data.toList()

    @Test
    fun dayTabChartsUploadedStepsByHour() {
        server.signIn("13800000500")
        val at8 = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 10) }
        val records = listOf(1500 to 0, 700 to 20).map { (steps, minutes) ->
            MotionDataRecord().apply {
                sn = "SN1"; step = steps; distance = steps / 2
                startTime = CommonUtils.formatTimestamp(at8.timeInMillis + minutes * 60_000L)
            }
        }
        ApiClient.createHealthDataApi().uploadMotionDataBatch(ArrayList(records)).execute()

        val (total, chart) = openStepDetail(openHealthTab(app))
        await { total.text.toString().takeIf { it == "2200" } }
        val values = values(chart)
        assertEquals(24, values.size)
        assertEquals(2200, values[8])
        assertEquals(2200, values.sumOf { it as Int })
    }

    @Test
    fun todayWithNoUploadsShowsTheWatchStepsInTheCurrentHour() {
        server.signIn("13800000501")
        SimulatedWatch.get().putHealthData(SportsSteps(4321, 300, 120))
        connectHealthWatch()
        val tab = openHealthTab(app)
        val refresh = tab.requireView() as SmartRefreshLayout
        await { (CommandDispatcher.refreshingState.value == false && refresh.state == RefreshState.None).takeIf { it } }
        refresh.autoRefresh()
        val ring = tab.requireView().findViewById<View>(R.id.health_ring_steps).findViewById<TextView>(NavItemIds.value)
        await { ring.text.toString().takeIf { it == "4321" } }

        val (total, chart) = openStepDetail(tab)
        await { total.text.toString().takeIf { it == "4321" } }
        assertEquals(4321, values(chart)[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)])
    }

    @Test
    fun aRefusedReportLeavesTheChartEmpty() {
        // No login: the server refuses the report (401).
        val (total, chart) = openStepDetail(openHealthTab(app))
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals("", total.text.toString())
        assertEquals(null, chart.options)
    }
}
