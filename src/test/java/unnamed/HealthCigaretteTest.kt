package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.google.android.material.tabs.TabLayout
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.bean.server.motion.MotionDataRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.util.Calendar

/** The e-cigarette page (card type 13 names it): its day and week tabs chart the motion report the server holds. */
@RunWith(RobolectricTestRunner::class)
class HealthCigaretteTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
        CigaretteDataCache.clear()
    }

    /** The page as the e-cigarette card (type 13) opens it: by name in ContentActivity (no card list holds that card yet). */
    private fun openPage(): CigaretteTabsFragment {
        ContentActivity.z(app, "unnamed.CigaretteTabsFragment")
        val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        return page.supportFragmentManager.fragments.filterIsInstance<CigaretteTabsFragment>().single()
    }

    private inline fun <reified T : Fragment> CigaretteTabsFragment.tab(): View =
        await { childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view }

    private fun values(chart: AAChartView) = (chart.options.model.series[0] as AASeriesElement).data.toList()

    @Test
    fun dayAndWeekTabsChartTheUploadedCounts() {
        server.signIn("13800001110")
        val at8 = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 10) }
        val records = listOf(15 to 0, 7 to 20).map { (count, minutes) ->
            MotionDataRecord().apply { sn = "SN1"; step = count; startTime = CommonUtils.formatTimestamp(at8.timeInMillis + minutes * 60_000L) }
        }
        ApiClient.createHealthDataApi().uploadMotionDataBatch(ArrayList(records)).execute()

        val page = openPage()
        val day = page.tab<MotionChartModelBuilder>()
        val chart = day.findViewById<AAChartView>(R.id.chart_view)
        await { chart.options }
        assertEquals(24, values(chart).size)
        assertEquals(22, values(chart)[8])
        // A tap on an hour shows its time and count.
        chart.moveOver(8)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("08:00", day.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals("22", day.findViewById<TextView>(R.id.tv_puff_num).text.toString())

        val tabs = page.requireView().findViewById<TabLayout>(R.id.health_tab_layout)
        tabs.getTabAt(1)!!.select()
        val week = page.tab<AxisFormatterBase>()
        val weekChart = week.findViewById<AAChartView>(R.id.cigarette_chart)
        await { weekChart.options }
        assertEquals(7, values(weekChart).size)
        assertEquals(22, values(weekChart).sumOf { it as Int })
    }

    @Test
    fun aDayWithNoDataShowsDashes() {
        server.signIn("13800001111")
        val day = openPage().tab<MotionChartModelBuilder>()
        val chart = day.findViewById<AAChartView>(R.id.chart_view)
        await { chart.options }
        assertEquals(0, values(chart).sumOf { it as Int })
        chart.moveOver(8)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("--", day.findViewById<TextView>(R.id.tv_puff_num).text.toString())
    }

    @Test
    fun aRefusedReportLeavesTheChartEmpty() {
        server.signIn("13800001112")
        // The token is no longer valid: the server refuses the report (401).
        LoginStateHolder.setToken("expired")
        val day = openPage().tab<MotionChartModelBuilder>()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(day.findViewById<AAChartView>(R.id.chart_view).options)
    }
}
