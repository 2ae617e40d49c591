/*
 * Base screen for a blood pressure chart, where a time selector drives loading and the result is
 * drawn with AAChartCore beside an analysis list. Picking a range in timeSelector resets the date
 * and value labels, records the start time and calls mViewModel.refresh with the current device
 * serial and chartType. The dataVo observer passes each result to onChartLoaded, which stores it
 * in chart, shows or hides chartView and rebuilds the analysis list. Touching a chart point finds
 * the item at the same index in chart and hands it to onChartItemClicked on the main thread.
 * Subclasses supply chartType and createChartModel, and may override the item, analysis and option
 * builders.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.server.chart.BloodPressureChart
import com.mivira.sdk.bean.server.chart.BloodPressureChartItem

import java.util.ArrayList
import java.util.Calendar

abstract class BloodPressureFragment : BaseFragment2() {

    abstract val chartType: Int

    open val seriesCount: Int
        get() = 1

    open val defaultIndex: Int
        get() = 0

    abstract fun createChartModel(chart: BloodPressureChart): AAChartModel

    lateinit var binding: FragmentChartBinding
    lateinit var mViewModel: BloodPressureViewModel

    /**
     * Start of the most recently selected time range, set just before each refresh; it stays 0
     * until the selector first reports a range.
     */
    var selectedTime = 0L
        private set

    lateinit var chartView: AAChartView
    /**
     * Latest chart delivered by the view model; null before the first load or when a load yields
     * none, and read by the touch callback and buildAnalysisItems.
     */
    var chart: BloodPressureChart? = null
        private set

    private lateinit var analysisAdapter: AnalysisAdapter
    lateinit var valueTv: TextView
    lateinit var dateTv: TextView

    val titleResId: Int
        get() = StringRes.blood_pressure_unit

    val selectedType: Int
        get() = AppSettings.getInstance().getThemeColor()

    val themeColorString: String
        get() = ThemeColorUtils.getColorHex(requireContext(), selectedType)

    /**
     * Bound to the main looper so touch callbacks post onChartItemClicked onto the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        valueTv = view.findViewById(ResourceIds.tv_value)
        dateTv = view.findViewById(ResourceIds.tv_date)
        view.findViewById<View>(ResourceIds.view_color).setBackgroundColor(ContextCompat.getColor(requireContext(), AppSettings.getInstance().getThemeColor()))
        chartView = view.findViewById(ResourceIds.chart_view)
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(chartView: AAChartView) {

            }

            override fun chartViewMoveOverEventMessage(chartView: AAChartView?, messageModel: AAMoveOverEventMessageModel?) {
                try {
                    // The touched point's index selects the item at the same position in
                    // bloodPressureCharts; getOrNull drops indexes outside the list, and any
                    // exception is logged and swallowed.
                    if (messageModel != null && chart != null && chart!!.bloodPressureCharts != null) {
                        val clickItem = chart!!.bloodPressureCharts!!.getOrNull(messageModel.index.toInt())
                        if (clickItem != null) {
                            handler.post {
                                onChartItemClicked(clickItem)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("BloodPressure", "血压图表触摸事件 ex", e)
                }
            }

        }

        mViewModel = ViewModelProvider(this).get(BloodPressureViewModel::class.java)
        initTimePicker()
        setupAnalysisList()
        // onChartLoaded uses analysisAdapter, which is lateinit, so setupAnalysisList must run
        // before any chart is delivered through this observer.
        mViewModel.dataVo.observe(viewLifecycleOwner) {
            onChartLoaded(it)
        }
    }

    open fun onChartItemClicked(item: BloodPressureChartItem) {
        // 子类可覆写
    }

    /**
     * Falls back to the current time when the selector's left time cannot be read.
     */
    override fun getCurrentCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        try {
            calendar.timeInMillis = binding.timeSelector.getLeftTime()
        } catch (e: Exception) {
            Log.e("BloodPressure", "getCurrentCalendar ex", e)
        }
        return calendar
    }

    override fun updateDate(year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        // The month argument is 1-based while Calendar months are 0-based, so month 3 becomes
        // index 2; the time of day keeps the current clock values.
        calendar.set(year, month - 1, day)
        binding.timeSelector.updateTime(calendar.timeInMillis)
    }

    private fun initTimePicker() {
        // Each range change puts placeholders in both labels before the new data arrives, then
        // reloads for the device currently selected in the SDK.
        binding.timeSelector.setListener { _, startTime, endTime ->
            dateTv.setText(StringRes.date_placeholder)
            valueTv.text = "--"
            val sn = SdkCore.getInstance().getDeviceManager().getCurrentSn()
            selectedTime = startTime
            mViewModel.refresh(sn, startTime, endTime, chartType)
        }
        binding.timeSelector.setType(getDateType())
    }

    private fun onChartLoaded(chart: BloodPressureChart?) {
        this.chart = chart
        val charts = chart?.bloodPressureCharts
        // A missing chart or empty item list hides the view with INVISIBLE, which keeps its layout
        // space; the analysis list is rebuilt in both cases.
        if (chart != null && !charts.isNullOrEmpty()) {
            chartView.visibility = View.VISIBLE
            chartView.aa_drawChartWithChartOptions(buildChartOptions(chart))
        } else {
            chartView.visibility = View.INVISIBLE
        }
        updateAnalysisList()
    }

    private fun updateAnalysisList() {
        val items = buildAnalysisItems()
        analysisAdapter.setList(items)

    }

    private fun setupAnalysisList() {
        val list = binding.rvBloodPressureDataAnalysis
        analysisAdapter = AnalysisAdapter()
        list.adapter = analysisAdapter
        list.layoutManager = LinearLayoutManager(requireContext())
        analysisAdapter.setOnItemClickListener { _, _, position ->
            if (analysisAdapter.selectedPosition != position) {
                analysisAdapter.selectedPosition = position
            }
        }
    }

    open fun buildAnalysisItems(): List<AnalysisItem> {
        val list = ArrayList<AnalysisItem>()
        val chart = this.chart
        // Shows the low average, then the high average, e.g. 78 and 121 give "78--121"; without a
        // chart the value is "--".
        val value = if (chart != null) {
            "${chart.avgLowPressureValue}--${chart.avgHighPressureValue}"
        } else {
            "--"
        }
        list.add(AnalysisItem(ResourceIds2.ic_blood_pressure, StringRes.average_blood_pressure, value))
        return list
    }

    open fun buildChartOptions(chart: BloodPressureChart): AAOptions {

        val chartModel = createChartModel(chart)
        val suffix = getString(titleResId)

        // The JavaScript formatter starts with the first shared point's x value. Only when that
        // point's low and high are both nonzero does it add one colored line with the series name,
        // the low-high range and the unit suffix spliced into the script. Other points in the
        // shared tooltip are not listed.
        val tooltip = AATooltip()
            .useHTML(true)
            .shared(true)
            .valueSuffix(suffix)
            .formatter(
                "function () {\n" +
                        "        let wholeContentStr = this.points[0].x + '<br/>';\n" +
                        "        let length = this.points.length;\n" +
                        "        let myPointOptions = this.points[0].point.options;\n" +
                        "        let lowValue = myPointOptions.low;\n" +
                        "        let highValue = myPointOptions.high;\n" +
                        "        let thisPoint = this.points[0];\n" +
                        "        if (lowValue != 0 && highValue != 0) {\n" +
                        "            let prefixStr = '<span style=\\\"' + 'color:'+ thisPoint.color + '; font-size:13px\\\"' + '>◉ ';\n" +
                        "            wholeContentStr += prefixStr + thisPoint.series.name + ': ' + lowValue + '-' + highValue + '" + suffix + "' + '<br/>';\n" +
                        "        }\n" +
                        "        return wholeContentStr;\n" +
                        "    }"
            )

        val option = chartModel.aa_toAAOptions()
            .tooltip(tooltip)

        // Replaces the model's y axes with one fixed axis from 20 to 200 with a tick every 20,
        // which gives nine bands.
        val yAxis = AAYAxis()
            .title(AATitle().text(""))
            .min(20)
            .max(200)
            .tickInterval(20)

        option.yAxisArray(arrayOf(yAxis))
        return option
    }
}
