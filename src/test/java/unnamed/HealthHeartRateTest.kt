package unnamed

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.bean.server.health.HealthDataRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.util.Calendar

/** The heart-rate page the heart-rate card opens: the day's lowest to highest rate by hour, its range and average. */
@RunWith(RobolectricTestRunner::class)
class HealthHeartRateTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
        HeartRateChartRepo.clear()
    }

    @Test
    fun cardOpensTheDayChartWithRangeAndAverage() {
        server.signIn("13800000510")
        val sn = connectHealthWatch()
        val day = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30) }
        val records = listOf(62 to 0, 95 to 20, 70 to 300).map { (rate, minutes) ->
            HealthDataRecord().apply {
                type = 1; value = rate; this.sn = sn
                endTime = CommonUtils.formatTimestamp(day.timeInMillis + minutes * 60_000L)
            }
        }
        // Another watch's readings are not this watch's report.
        val other = HealthDataRecord().apply { type = 1; value = 150; this.sn = "OTHER"; endTime = records[0].endTime }
        ApiClient.createHealthDataApi().uploadHealthDataBatch(ArrayList(records + other)).execute()

        val page = openHealthTab(app).openCard<HeartRateDetailFragment>(2)
        val chart = page.requireView().findViewById<AAChartView>(R.id.chartView)
        await { chart.options }
        val hours = (chart.options.model.series[0] as AASeriesElement).data
        assertEquals(listOf(62, 95), (hours[9] as Array<*>).toList())
        assertEquals(listOf(70, 70), (hours[14] as Array<*>).toList())
        val rows = page.requireView().findViewById<RecyclerView>(R.id.rvHeartRateAnalysis).adapter as AnalysisAdapter
        assertEquals(listOf("62-95", "75"), rows.data.map { it.value })

        // A tap on an hour shows its range.
        chart.moveOver(9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("62-95", page.requireView().findViewById<TextView>(R.id.valueTv).text.toString())
    }
}
