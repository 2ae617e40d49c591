package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.jieli.healthaide.ui.health.sleep.viewmodel.SleepViewModel
import com.jieli.healthaide.ui.widget.CalenderSelectorView
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.chart.SleepChart

/**
 * The page the health tab's sleep card opens (the card names it): the watch's sleep of a day, week,
 * month or year from the server's sleep report (SleepViewModel), its total, deep and light sleep,
 * and a column of deep and light sleep per day (per month for a year).
 */
class TemperatureControlFragment : Fragment() {
    private lateinit var viewModel: SleepViewModel
    private lateinit var selector: CalenderSelectorView
    private lateinit var totalTv: TextView
    private lateinit var deepTv: TextView
    private lateinit var lightTv: TextView
    private lateinit var chartView: AAChartView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sleep_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[SleepViewModel::class.java]
        selector = view.findViewById(R.id.sleep_time_selector)
        totalTv = view.findViewById(R.id.tv_sleep_total)
        deepTv = view.findViewById(R.id.tv_sleep_deep)
        lightTv = view.findViewById(R.id.tv_sleep_light)
        chartView = view.findViewById(R.id.sleep_chart)
        view.findViewById<View>(R.id.sleep_back).setOnClickListener { activity?.finish() }
        viewModel.dataVo.observe(viewLifecycleOwner) { show(it) }
        selector.setListener { type, left, right ->
            viewModel.refresh(SdkManager.instance.deviceManager.sn, left, right, type)
        }
        selector.setType(CalenderSelectorView.DAY)
    }

    private fun show(chart: SleepChart?) {
        val items = chart?.sleepCharts.orEmpty()
        val deep = items.sumOf { it.deepSleepValue }
        val light = items.sumOf { it.lightSleepValue }
        totalTv.text = minutes(deep + light)
        deepTv.text = minutes(deep)
        lightTv.text = minutes(light)
        val labels = items.map { item ->
            CommonUtils.parseTimestamp(item.time)?.let { CommonUtils.getDateFormat("MM-dd").format(it) } ?: ""
        }
        val deepSeries = AASeriesElement().name(getString(R.string.sleep_deep)).data(items.map { it.deepSleepValue }.toTypedArray())
        val lightSeries = AASeriesElement().name(getString(R.string.sleep_light)).data(items.map { it.lightSleepValue }.toTypedArray())
        chartView.aa_drawChartWithChartOptions(
            AAChartModel().chartType("column").categories(labels.toTypedArray()).legendEnabled(true)
                .series(arrayOf(deepSeries, lightSeries)).aa_toAAOptions()
        )
    }

    /** Minutes as "7h 30min"; none as "--". */
    private fun minutes(value: Int) = if (value <= 0) "--" else getString(R.string.sleep_hours_minutes, value / 60, value % 60)
}
