package unnamed

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.bean.server.record.BloodPressureRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.util.Calendar

/** The blood-pressure page the blood-pressure card opens: the day's low to high pressure by hour and its average. */
@RunWith(RobolectricTestRunner::class)
class HealthBloodPressureTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    @Test
    fun cardOpensTheDayChartWithTheAverage() {
        server.signIn("13800000530")
        val sn = connectHealthWatch()
        val at10 = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 5) }
        for ((high, low) in listOf(120 to 80, 130 to 90)) {
            val record = BloodPressureRecord().apply {
                highPressureValue = high; lowPressureValue = low; pulseValue = 70; this.sn = sn
                dataTime = CommonUtils.formatTimestamp(at10.timeInMillis)
            }
            ApiClient.createHealthDataApi().uploadBloodPressure(record).execute()
        }

        val page = openHealthTab(app).openCard<BloodPressureChartPresenter>(7)
        val chart = page.requireView().findViewById<AAChartView>(R.id.chart_view)
        await { chart.options }
        val hours = (chart.options.model.series[0] as AASeriesElement).data
        assertEquals(listOf(80, 130), (hours[10] as Array<*>).toList())
        val rows = page.requireView().findViewById<RecyclerView>(R.id.rvBloodPressureDataAnalysis).adapter as AnalysisAdapter
        assertEquals(listOf("85--125"), rows.data.map { it.value })

        chart.moveOver(10)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("80--130", page.requireView().findViewById<TextView>(R.id.tv_value).text.toString())
    }
}
