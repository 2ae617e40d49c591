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
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAMoveOverEventMessageModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.jieli.healthaide.ui.widget.CalenderSelectorView
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.MotionChartItem
import java.util.Calendar
import java.util.Date

/**
 * The e-cigarette page's week tab (CigaretteTabsFragment) and the base of its month and year tabs:
 * the puffs of each day (each month for a year) of the range the time selector shows, one column
 * per item; a tap on a column shows its day and value. dataType is the tab (1 week, 2 month,
 * 3 year); the report's time type is the next number.
 */
open class AxisFormatterBase : Fragment(), CigaretteDataFragment {
    private lateinit var viewModel: MotionChartViewModel
    private lateinit var selector: CalenderSelectorView
    private lateinit var timeTv: TextView
    private lateinit var valueTv: TextView
    private lateinit var chartView: AAChartView
    private var items: List<MotionChartItem> = emptyList()

    open val dataType: Int
        get() = 1

    /** How many x-axis labels the chart shows at most. */
    open fun getLabelCount(): Int = 7

    /** The columns' corner radius. */
    open fun getColumnCount(): Int = 3

    /** The value of each item the chart shows. */
    open fun getAvgValues(motionChartItems: List<MotionChartItem>): Array<Any?> =
        motionChartItems.map<MotionChartItem, Any?> { it.value }.toTypedArray()

    /** An item's x-axis label: its day of the week. */
    open fun formatMonthLabel(time: String): String {
        val date = parseTimestamp(time) ?: return ""
        val calendar = Calendar.getInstance().apply { this.time = date }
        return getMonthNames()[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /** The names formatMonthLabel picks from. */
    open fun getMonthNames(): Array<String> = LocalizedStringArrays.weekLabels(requireContext())

    /** Shows a tapped item's label and value. */
    open fun bindItem(item: MotionChartItem) {
        timeTextView().text = formatMonthLabel(item.time)
        valueTextView().text = if (item.value == 0) "--" else item.value.toString()
    }

    fun parseTimestamp(time: String): Date? = CommonUtils.parseTimestamp(time)
    fun timeTextView(): TextView = timeTv
    fun valueTextView(): TextView = valueTv

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cigarette_trend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[MotionChartViewModel::class.java]
        selector = view.findViewById(R.id.cigarette_time_selector)
        timeTv = view.findViewById(R.id.tv_cigarette_time)
        valueTv = view.findViewById(R.id.tv_cigarette_value)
        chartView = view.findViewById(R.id.cigarette_chart)
        chartView.callBack = object : AAChartView.AAChartViewCallBack {
            override fun chartViewDidFinishLoad(aaChartView: AAChartView) {}
            override fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAMoveOverEventMessageModel) {
                items.getOrNull(messageModel.index.toInt())?.let { item -> view.post { bindItem(item) } }
            }
        }
        viewModel.chartData.observe(viewLifecycleOwner) { show(it) }
        selector.setListener { _, left, right ->
            timeTv.text = null
            valueTv.text = null
            viewModel.refresh(left, right, dataType + 1)
        }
        selector.setType(dataType + 1)
    }

    override fun refresh() {
        if (view != null) selector.updateTime(selector.leftTime)
    }

    private fun show(chart: MotionChart?) {
        items = chart?.motionCharts.orEmpty()
        val series = AASeriesElement().name(getString(ResourceIds.motionSeriesName))
            .borderRadius(getColumnCount()).data(getAvgValues(items))
        chartView.aa_drawChartWithChartOptions(
            AAChartModel().chartType("column").categories(items.map { formatMonthLabel(it.time) }.toTypedArray())
                .xAxisTickInterval(maxOf(1, (items.size + getLabelCount() - 1) / getLabelCount()))
                .legendEnabled(false).touchEventEnabled(true).colorsTheme(MotionChartFragment.CHART_COLORS)
                .series(arrayOf(series)).aa_toAAOptions()
        )
    }

    companion object {
        fun create() = AxisFormatterBase()
    }
}

/** The e-cigarette page's month tab: the puffs of each day of a month, labelled by day. */
class WeekAxisFormatter : AxisFormatterBase() {
    override val dataType: Int
        get() = 2

    override fun formatMonthLabel(time: String): String =
        parseTimestamp(time)?.let { CommonUtils.getDateFormat("MM/dd").format(it) } ?: ""

    companion object {
        fun create() = WeekAxisFormatter()
    }
}
