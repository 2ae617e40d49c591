package unnamed

import android.os.Looper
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

/** The blood-oxygen page the blood-oxygen card opens: the week's lowest to highest reading by day. */
@RunWith(RobolectricTestRunner::class)
class HealthBloodOxygenTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
        BloodOxygenChartRepo.clear()
    }

    @Test
    fun cardOpensTheWeekChartWithRangeAndAverage() {
        server.signIn("13800000520")
        val sn = connectHealthWatch()
        val now = System.currentTimeMillis()
        val records = listOf(95 to 0L, 98 to 60_000L).map { (percent, ago) ->
            HealthDataRecord().apply { type = 3; value = percent; this.sn = sn; endTime = CommonUtils.formatTimestamp(now - ago) }
        }
        ApiClient.createHealthDataApi().uploadHealthDataBatch(ArrayList(records)).execute()

        val page = openHealthTab(app).openCard<BloodOxygenFragment>(6)
        val chart = page.requireView().findViewById<AAChartView>(R.id.aaChartView)
        await { chart.options }
        val days = (chart.options.model.series[0] as AASeriesElement).data
        assertEquals(7, days.size)
        val today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 // Monday first
        assertEquals(listOf(95, 98), (days[today] as Array<*>).toList())
        val rows = page.requireView().findViewById<RecyclerView>(R.id.rvBloodOxygenDataAnalysis).adapter as AnalysisAdapter
        assertEquals(listOf("95--98", "96"), rows.data.map { it.value })
    }
}
