package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.google.android.material.tabs.TabLayout
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchBloodSugar
import com.mivira.sdk.bean.server.record.BloodSugarRecord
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
import java.time.Duration
import java.util.Calendar

/** The blood-sugar page the blood-sugar card opens (day, week, month, year charts) and its entry page. */
@RunWith(RobolectricTestRunner::class)
class HealthBloodSugarTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
        SimulatedWatchBloodSugar.reset()
        BloodSugarRepo.clearCache()
    }

    private fun upload(sn: String, hour: Int, minute: Int, value: Float, property: Int) {
        val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }
        val record = BloodSugarRecord().apply {
            this.value = value; timeProperty = property; this.sn = sn; dataTime = CommonUtils.formatTimestamp(at.timeInMillis)
        }
        ApiClient.createHealthDataApi().uploadBloodSugar(record).execute()
    }

    /** The tab page of this type, once its chart is drawn (the pager lays the page out on a later frame). */
    private inline fun <reified T : BaseBloodSugarChartFragment> HealthDetailFragment2.page(): T = await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.takeIf { chart(it).options != null }
    }

    private fun chart(page: BaseBloodSugarChartFragment) = page.requireView().findViewById<AAChartView>(R.id.chartView)

    private fun series(page: BaseBloodSugarChartFragment, index: Int) =
        (chart(page).options.model.series[index] as AASeriesElement).data.toList()

    private fun HealthDetailFragment2.tapTab(position: Int) =
        requireView().findViewById<TabLayout>(R.id.health_tab_layout).getTabAt(position)!!.select()

    private fun today(hour: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun cardOpensTheDayWeekMonthAndYearCharts() {
        val cid = server.signIn("13800001000").cid.toLong()
        val sn = connectHealthWatch()
        upload(sn, 10, 5, 5.6f, 1)
        upload(sn, 10, 30, 7.0f, 2)

        val detail = openHealthTab(app).openCard<HealthDetailFragment2>(8)
        val day = detail.page<BloodSugarChartModelBuilder>()
        val hours = series(day, 2)
        assertEquals(25, hours.size) // 24 hours and the closing 24:00
        assertEquals(7.0f, hours[10])
        val rows = day.requireView().findViewById<RecyclerView>(R.id.bs_analysis_recycler_view).adapter as AnalysisAdapter
        assertEquals(listOf("5.6-7.0", "6.3"), rows.data.map { it.value })
        // The day's readings from the server are merged into the local database.
        assertEquals(70, await { DatabaseHolder.database().bloodSugarDao().findByTime(cid, today(10)) }.value)

        detail.tapTab(1)
        val week = series(detail.page<BloodSugarChartFragment>(), 0)
        assertEquals(7, week.size)
        val weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 // Monday first
        assertEquals(listOf(5.6f, 7.0f), (week[weekday] as Array<*>).toList())

        detail.tapTab(2)
        val month = series(detail.page<HealthChartPageFragment>(), 0)
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), month.size)
        assertEquals(listOf(5.6f, 7.0f), (month[Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1] as Array<*>).toList())

        detail.tapTab(3)
        val year = series(detail.page<MonthNamesFragment>(), 0)
        assertEquals(12, year.size)
        assertEquals(listOf(5.6f, 7.0f), (year[Calendar.getInstance().get(Calendar.MONTH)] as Array<*>).toList())
    }

    /** Opens the entry page from the day chart's extra view; gives the day chart and the entry page. */
    private fun openEntry(): Pair<BloodSugarChartModelBuilder, BloodSugarFragment> {
        val detail = openHealthTab(app).openCard<HealthDetailFragment2>(8)
        val day = detail.page<BloodSugarChartModelBuilder>()
        day.requireView().findViewById<View>(R.id.bs_extra_view).performClick()
        val intent = shadowOf(day.requireActivity()).nextStartedActivity
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().visible().get()
        return day to activity.supportFragmentManager.fragments.filterIsInstance<BloodSugarFragment>().single()
    }

    @Test
    fun entryIsKeptUploadedSentToTheWatchAndCharted() {
        val cid = server.signIn("13800001001").cid.toInt()
        val sn = connectHealthWatch()
        val (day, entry) = openEntry()
        val view = entry.requireView()
        view.findViewById<BloodSugarValuePicker>(R.id.bs_value_picker).value = 64
        val mealTimes = view.findViewById<RecyclerView>(R.id.bs_time_recycler_view)
        await { mealTimes.findViewHolderForAdapterPosition(4) }.itemView.performClick() // after lunch
        view.findViewById<View>(R.id.bs_save_button).performClick()

        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val saved = await { DatabaseHolder.database().bloodSugarDao().findByTime(cid.toLong(), today(hour))?.takeIf { it.sync } }
        assertEquals(64, saved.value)
        assertEquals(4, saved.timeProperty)
        assertEquals(sn, saved.sn)
        assertTrue(entry.requireActivity().isFinishing)
        val onServer = server.health.of(cid, "bloodSugar").single()
        assertEquals(6.4, onServer.v1, 0.001)
        assertEquals(4, onServer.tag)
        assertEquals(64, await { SimulatedWatchBloodSugar.reading(hour).takeIf { it != 0 } })
        // The day chart asks again and shows it.
        await { series(day, 2)[hour].takeIf { it == 6.4f } }
    }

    @Test
    fun aValueAboveTheWheelIsSavedAsItsTop() {
        val cid = server.signIn("13800001002").cid.toLong()
        connectHealthWatch()
        val (_, entry) = openEntry()
        val picker = entry.requireView().findViewById<BloodSugarValuePicker>(R.id.bs_value_picker)
        picker.value = 200 // 20.0 mmol/L
        assertEquals(12.0f, picker.getCurrentValue())
        entry.requireView().findViewById<View>(R.id.bs_save_button).performClick()
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        assertEquals(120, await { DatabaseHolder.database().bloodSugarDao().findByTime(cid, today(hour)) }.value)
    }

    @Test
    fun aDayWithNoDataShowsNoReading() {
        val cid = server.signIn("13800001003").cid.toInt()
        connectHealthWatch()
        val day = openHealthTab(app).openCard<HealthDetailFragment2>(8).page<BloodSugarChartModelBuilder>()
        assertTrue(series(day, 2).all { it == 0f })
        chart(day).moveOver(10)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("--", day.requireView().findViewById<TextView>(R.id.valueTv).text.toString())
        assertTrue(DatabaseHolder.database().bloodSugarDao().queryRange(cid, 0, Long.MAX_VALUE).isEmpty())
    }
}
