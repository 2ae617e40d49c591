/*
 * Shows blood oxygen readings for a chosen time range as a chart plus two analysis rows. Picking a
 * range in the time selector clears the texts and asks BloodOxygenViewModel to refresh for the
 * current device, that range and the subclass chart type. The view model's live data then feed
 * refreshChart, the value text and the date text. refreshChart keeps the latest chart data in
 * healthChart, which both the hover callback and buildAnalysisItems read. Subclasses supply the
 * chart type and the AAChartModel, and may override the chart options, the analysis rows and the
 * reaction to a hovered point.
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
import com.jieli.healthaide.ui.health.blood_oxygen.BloodOxygenViewModel
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.server.chart.BloodOxygenChart
import com.mivira.sdk.bean.server.chart.HealthChartItem
import java.util.Calendar
import java.util.Date

/**
 * Subclasses must implement getChartType and createChartModel. Views are bound in onViewCreated,
 * so the lateinit fields below are unset before it runs.
 */
abstract class BloodOxygenDataFragment : BaseFragment2() {

    lateinit var binding: BloodOxygenDataBinding

    lateinit var mViewModel: BloodOxygenViewModel

    /**
     * Start of the range last picked in the time selector, in epoch milliseconds. It stays 0 until
     * the first pick.
     */
    var leftTime: Long = 0
        private set

    lateinit var chartView: AAChartView

    /*保存图表当前绑定的数据*/
    var healthChart: BloodOxygenChart? = null
        private set

    /**
     * Assigned in setupAnalysisList, which onViewCreated calls before observing data, so
     * updateAnalysisList never meets it unset.
     */
    private lateinit var analysisAdapter: BloodOxygenAnalysisAdapter

    lateinit var valueTv: TextView

    private lateinit var unitTv: TextView

    lateinit var dateTv: TextView

    /**
     * Main-looper handler used to post hover events, so onChartItemClick runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    abstract fun getChartType(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BloodOxygenDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        valueTv = view.findViewById(R.id.tv_data)
        unitTv = view.findViewById(R.id.tv_unit)
        dateTv = view.findViewById(R.id.tv_date)
        // The root background takes the color resource of the current app theme.
        val resId = AppSettings.getTheme().getBackgroundColorRes()
        val color = ContextCompat.getColor(requireContext(), resId)
        view.findViewById<View>(R.id.lin_root).setBackgroundColor(color)

        chartView = view.findViewById(R.id.aaChartView)
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(aaChartView: AAChartView?) {}
            override fun chartViewMoveOverEventMessage(
                aaChartView: AAChartView?,
                messageModel: AAMoveOverEventMessageModel?
            ) {
                if (aaChartView == null) return
                if (messageModel == null) return
                // The hovered point's index is used directly as a position in bloodOxygenCharts. A
                // null index ends the handler.
                val point = messageModel.index ?: return
                val bloodOxygenCharts = healthChart?.bloodOxygenCharts ?: return
                // An index outside the list throws and is only printed, so no click is reported.
                try {
                    val item: HealthChartItem = bloodOxygenCharts[point]
                    handler.post { onChartItemClick(item) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        mViewModel = ViewModelProvider(this).get(BloodOxygenViewModel::class.java)

        setupTimeSelector()
        setupAnalysisList()

        // Observers are attached after both setup calls, because refreshChart reaches
        // analysisAdapter through updateAnalysisList.
        mViewModel.dataVo.observe(viewLifecycleOwner) { refreshChart(it) }
        mViewModel.timeIntervalBloodOxygenLiveData.observe(viewLifecycleOwner) { updateValueText(it) }
        mViewModel.timeIntervalLiveData.observe(viewLifecycleOwner) { updateDateText(it) }
    }

    private fun refreshChart(healthChart: BloodOxygenChart?) {
        Logger.tag("BloodOxygenDataFragment")
            .log(Log.DEBUG, "${javaClass.simpleName} : refreshData : $healthChart")
        // Stored before the checks, so hover lookups and the analysis rows always see the latest
        // value. On null or an empty list, the chart is hidden and the analysis list redrawn.
        this.healthChart = healthChart
        if (healthChart == null || healthChart.bloodOxygenCharts.isNullOrEmpty()) {
            chartView.visibility = View.INVISIBLE
            updateAnalysisList()
            return
        }
        chartView.visibility = View.VISIBLE
        chartView.aa_drawChartWithChartOptions(buildChartOptions(healthChart))
        updateAnalysisList()
    }

    private fun updateValueText(valueText: String) {
        valueTv.text = valueText
    }

    private fun updateDateText(dateText: String) {
        dateTv.text = dateText
    }

    override fun getDataType(): Int = 1

    open fun onChartItemClick(item: HealthChartItem) {}

    fun updateAnalysisList() {
        analysisAdapter.setList(buildAnalysisItems())
    }

    abstract fun createChartModel(chart: BloodOxygenChart): AAChartModel

    /**
     * Starts from the subclass model, then replaces the tooltip and the y axis. refreshChart draws
     * the result.
     */
    open fun buildChartOptions(healthChart: BloodOxygenChart): AAOptions {
        val model = createChartModel(healthChart)
        val unit = getString(R.string.blood_oxygen_unit)
        // The formatter lists the x value, then one line per series whose y is not 0, so zero
        // readings are left out of the shared tooltip. Kotlin writes the unit text into the script
        // before the chart sees it.
        val tooltip = AATooltip()
            .useHTML(true)
            .shared(true)
            .valueSuffix(unit)
            .formatter(
                "function () {\n" +
                        "        let wholeContentStr = this.points[0].x + '<br/>';\n" +
                        "        let length = this.points.length;\n" +
                        "        for (let i = 0; i < length; i++) {\n" +
                        "            let thisPoint = this.points[i];\n" +
                        "            let yValue = thisPoint.y;\n" +
                        "            if (yValue != 0) {\n" +
                        "                let prefixStr = '<span style=\\\"' + 'color:'+ thisPoint.color + '; font-size:13px\\\"' + '>\u25C9 ';\n" +
                        "                wholeContentStr += prefixStr + thisPoint.series.name + ': ' + yValue + '$unit' + '<br/>';\n" +
                        "            }\n" +
                        "        }\n" +
                        "        return wholeContentStr;\n" +
                        "    }"
            )

        val aaOptions = model.aa_toAAOptions()
        aaOptions.tooltip(tooltip)
        // A fixed 0 to 100 axis with step 20 gives ticks at 0, 20, 40, 60, 80 and 100, whatever
        // the data range.
        val yAxis = AAYAxis()
        yAxis.title(AATitle().text(""))
        yAxis.min(0)
        yAxis.max(100)
        yAxis.tickInterval(20)

        // Bars are drawn at least 5 pixels long, so points with tiny values stay visible.
        aaOptions.plotOptions.series.minPointLength(5)
        // Replaces any y axes from the model with this single axis.
        aaOptions.yAxisArray = arrayOf(yAxis)
        return aaOptions
    }

    /**
     * month arrives 1-based and Calendar wants 0-based, so May (5) becomes index 4. Hour, minute
     * and second keep the current time of day.
     */
    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar[year, month - 1] = dayOfMonth
        binding.timeSelectView.updateTime(calendar.timeInMillis)
    }

    /**
     * Built from the selector's own leftTime, not from this fragment's leftTime field.
     */
    override fun getCurrentCalendar(): Calendar {
        val time = binding.timeSelectView.leftTime
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return calendar
    }

    private fun setupTimeSelector() {
        // On each range change the date shows blank and the value shows "--" until the view model
        // posts new values.
        binding.timeSelectView.setListener { type, leftTime, rightTime ->
            dateTv.text = ""
            valueTv.text = "--"
            val device = SdkCore.getInstance().getDeviceHelper().getDeviceId()
            this@BloodOxygenDataFragment.leftTime = leftTime
            val format = DateFormats.getDateFormat()
            Logger.tag("BloodOxygenDataFragment").log(
                Log.DEBUG,
                "refreshData : leftTime = $leftTime" +
                        " = ${format.format(Date(leftTime))}" +
                        ", rightTime = $rightTime" +
                        " = ${format.format(Date(rightTime))}" +
                        ", type = $type"
            )
            mViewModel.refresh(device, leftTime, rightTime, getChartType())
        }
        binding.timeSelectView.setType(getTimeType())
    }

    private fun setupAnalysisList() {
        val recyclerView = binding.rvBloodOxygenDataAnalysis
        analysisAdapter = BloodOxygenAnalysisAdapter()
        recyclerView.adapter = analysisAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Tapping the row that is already selected does nothing; any other row becomes the
        // selection.
        analysisAdapter.setOnItemClickListener { _, _, position ->
            if (analysisAdapter.selectedPosition != position) {
                analysisAdapter.selectPosition(position)
            }
        }
    }

    /**
     * Returns exactly two rows, range then average. With no chart data both values stay "--". For
     * min 92 and max 99 the range row reads "92--99".
     */
    open fun buildAnalysisItems(): List<AnalysisItem> {
        val list: MutableList<AnalysisItem> = ArrayList()

        var mTvBloodOxygenValue = "--"
        var mTvBloodOxygenAvgValue = "--"
        healthChart?.apply {
            mTvBloodOxygenValue =
                healthChart!!.minBloodOxygenValue.toString() + "--" + healthChart!!.maxBloodOxygenValue.toString()
            mTvBloodOxygenAvgValue = healthChart!!.avgBloodOxygenValue.toString()
        }
        list.apply {
            add(
                AnalysisItem(
                    R.drawable.ic_blood_oxygen_small,
                    R.string.data_range,
                    mTvBloodOxygenValue
                )
            )

            add(
                AnalysisItem(
                    R.drawable.ic_blood_oxygen_small,
                    R.string.average,
                    mTvBloodOxygenAvgValue
                )
            )
        }

        return list
    }
}
