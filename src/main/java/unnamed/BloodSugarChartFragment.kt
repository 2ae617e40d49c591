/*
 * Turns a blood sugar chart response into a column-range chart in which each item becomes one
 * low-to-high bar, then adds a custom tooltip, a fixed y-axis and click handling.
 * buildChartOptions first calls buildChartModel, converts that model to options, and then replaces
 * the tooltip and y-axis on the result. Clicking an item writes its formatted date and range into
 * timeTv and valueTv. Subclasses can change the bar border, the date format and the x-axis
 * categories through the open methods.
 */
package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AADataLabels
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.github.AAChartModel.AAChartCore.AATools.AAColor
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem
import java.util.Calendar

open class BloodSugarChartFragment : BaseBloodSugarChartFragment() {

    companion object {
        fun newInstance() = BloodSugarChartFragment()
        fun create() = newInstance()
    }
    override fun getRangeType() = 2

    /**
     * Bar corner radius and border width passed to the series in buildChartModel, so subclasses
     * can change the bar shape.
     */
    open fun getBorderRadius () = 12
    open fun getBorderWidth () = 1

    override fun getChartKind(): Int {
        return 2
    }

    override fun buildChartModel(bloodSugarChart: BloodSugarChart): AAChartModel {
        val bloodSugarCharts: MutableList<BloodSugarChartItem> = bloodSugarChart.getBloodSugarCharts()
        // Each row starts as a pair of 0.0f and is then filled with [min, max], which the
        // columnrange series reads as low and high; for example an item with min 4.2 and max 7.8
        // becomes [4.2, 7.8], and an empty item list gives an empty data array.
        val data: Array<Array<Any>> = Array(bloodSugarCharts.size) { Array(2) { 0.0f } }
        for (i in bloodSugarCharts.indices) {
            val item: BloodSugarChartItem = bloodSugarCharts[i]
            val minValue: Float = item.getMinValue()
            val maxValue: Float = item.getMaxValue()
            data[i][0] = minValue
            data[i][1] = maxValue
        }

        val aaSeriesElement: AASeriesElement = AASeriesElement()
            .name("")
            .dataLabels(
                AADataLabels()
                    .shape("callout")
                    .backgroundColor(AAColor.White)

            )
            .type("columnrange")
            .color(getColorName())
            .borderRadius(getBorderRadius())
            .borderWidth(getBorderWidth())
            .data(data)

        val aaSeries: Array<AASeriesElement> = arrayOf(aaSeriesElement)

        // tooltipValueSuffix only matters until buildChartOptions installs its own tooltip
        // formatter on the converted options.
        return AAChartModel()
            .categories(getCategories())
            .chartType("columnrange")
            .dataLabelsEnabled(false)
            .xAxisTickInterval(getDefaultRange())
            .tooltipValueSuffix(getString(getUnitRes()))
            .legendEnabled(false)
            .touchEventEnabled(true)
            .markerSymbolStyle("normal")
            .series(aaSeries)
    }

    override fun buildChartOptions(bloodSugarChart: BloodSugarChart): AAOptions {
        val chartModel = buildChartModel(bloodSugarChart)
        val unit = resources.getString(getUnitRes())
        // This JavaScript formatter runs in the chart view. It always prints the x category of the
        // first point, then adds a coloured line "name: low-high" followed by the unit only when
        // both low and high are non-zero. Items stored as (0, 0) therefore show just their
        // category.
        val tooltip = AATooltip()
            .useHTML(true)
            .shared(true)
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
                        "            wholeContentStr += prefixStr + thisPoint.series.name + ': ' + lowValue + '-' + highValue + '" + unit + "' + '<br/>';\n" +
                        "        }\n" +
                        "        return wholeContentStr;\n" +
                        "    }"
            )
        // The tooltip and y-axis are applied after conversion, so they are what the returned
        // options carry.
        val chartOptions = chartModel.aa_toAAOptions()
        chartOptions.tooltip(tooltip)
        val yAxis = AAYAxis()
        yAxis.title(AATitle().text(""))
        // The axis stays fixed from 3 to 12 with a step of 1 whatever the data holds.
        yAxis.min(3)
        yAxis.max(12)
        yAxis.tickInterval(1)
        // Gives every bar a minimum drawn length of 5 pixels, so an item whose low equals its high
        // stays visible.
        chartOptions.plotOptions.series.minPointLength(5)
        chartOptions.yAxisArray(arrayOf(yAxis))
        return chartOptions
    }

    override fun onChartItemClick(item: BloodSugarChartItem) {
        timeTv.text = formatDate(item.getTime())
        val min = item.getMinValue()
        val max = item.getMaxValue()
        // A (0, 0) item counts as having no reading and shows "--". Otherwise the text is
        // "min-max", e.g. "4.2-7.8", even when only one of the two is zero.
        valueTv.text = if (min == 0.0f && max == 0.0f) "--" else
            "$min-${max}"
    }

    open fun formatDate(time:String) : String {
        // If the timestamp cannot be parsed, the calendar keeps the current time, so today's date
        // is shown as "MM/dd", e.g. "03/07".
        val date = CommonUtils.parseTimestamp(time)
        val instance = Calendar.getInstance()
        if (date != null) {
            instance.time = date
        }
        return CommonUtils.getDateFormat("MM/dd").format(instance.time)
    }

    open fun getCategories(): Array<String> {
        return ChartLabelUtils.getCategories(requireContext())
    }
}
