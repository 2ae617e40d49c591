/*
 * Chart fragment subclass that turns a MotionChart into a column chart. buildChartModel maps each
 * item to a value and an HH:mm category label. buildChartOptions converts that model to options
 * and adds a shared HTML tooltip. onChartItemClick shows the tapped item's time and value in two
 * text views. Tick interval and bar corner radius come from overridable methods, so subclasses can
 * change them.
 */
package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AADataLabels
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.MotionChartItem
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * 运动阶段数据构建者
 */
open class MotionChartModelBuilder : MotionChartFragment() {

    override fun getChartType(): Int {
        return 1
    }

    override fun getDataType(): Int {
        return 0
    }

    /**
     * Values and labels are filled in parallel by index, so category i always labels value i.
     */
    open fun buildChartModel(motionChart: MotionChart): AAChartModel {
        val motionCharts = motionChart.motionCharts
        val n = motionCharts.size
        val values: Array<Any?> = arrayOfNulls<Any?>(n)
        val timeStr = arrayOfNulls<String>(n)

        val format: DateFormat = CommonUtils.getDateFormat("HH:mm")
        for (index in 0 until n) {
            val item: MotionChartItem = motionCharts[index]
            values[index] = item.value
            try {
                var time: String = item.time
                // 24:00 is kept verbatim rather than parsed; other times are reformatted to HH:mm,
                // and a null parse result or an exception yields an empty label.
                if (time != "24:00") {
                    val timestamp: Date? = CommonUtils.parseTimestamp(time)
                    time = timestamp?.let { format.format(it) } ?: ""
                }
                timeStr[index] = time
            } catch (e: Exception) {
                e.printStackTrace()
                timeStr[index] = ""
            }
        }

        val aaElement: AASeriesElement = AASeriesElement()
            .name(getString(ResourceIds.motionSeriesName))
            .dataLabels(AADataLabels().shape("callout"))
            .borderRadius(getBorderRadius())
            .data(values)

        return AAChartModel()
            .categories(timeStr)
            .chartType("column")
            .dataLabelsEnabled(false)
            .xAxisTickInterval(getXAxisTickInterval())
            .tooltipEnabled(true)
            .legendEnabled(false)
            .colorsTheme(chartColors)
            .touchEventEnabled(true)
            .series(arrayOf(aaElement))
    }

    override fun buildChartOptions(motionChart: MotionChart): AAOptions {
        val model: AAChartModel = buildChartModel(motionChart)

        // The tooltip starts with the hovered category, then lists each series point whose y is
        // not 0 as a coloured line with the series name and value.
        val tooltip: AATooltip = AATooltip()
            .useHTML(true)
            .shared(true)
            .formatter(
                """function () {
        let wholeContentStr = this.points[0].x + '<br/>';
        let length = this.points.length;
        for (let i = 0; i < length; i++) {
            let thisPoint = this.points[i];
            let yValue = thisPoint.y;
            if (yValue != 0) {
                let prefixStr = '<span style=\"' + 'color:'+ thisPoint.color + '; font-size:13px\"' + '>◉ ';
                wholeContentStr += prefixStr + thisPoint.series.name + ': ' + yValue + '<br/>';
            }
        }
        return wholeContentStr;
    }"""
            )
        // The custom tooltip is set on the options after the model conversion, overriding its
        // tooltip.
        val aaOptions: AAOptions = model.aa_toAAOptions()
        aaOptions.tooltip(tooltip)
        return aaOptions
    }

    override fun onChartItemClick(item: MotionChartItem) {
        val time: String = item.time
        // Follows buildChartModel's label rule: 24:00 is shown as is.
        if (time == "24:00") {
            dateTv.setText(time)
        } else {
            val timestamp: Date? = CommonUtils.parseTimestamp(time)
            val calendar: Calendar = Calendar.getInstance()
            // If parsing gives null, the calendar keeps the current time, so the current HH:mm is
            // shown.
            timestamp?.let { calendar.setTime(it) }
            val format: DateFormat = CommonUtils.getDateFormat("HH:mm")
            val timeStr: String = format.format(calendar.getTime())
            dateTv.setText(timeStr)
        }
        val value: Int = item.value
        // A zero value is shown as -- instead of 0.
        val valueStr: String = if (value == 0) "--" else value.toString()
        puffNumTv.setText(valueStr)
    }

    /**
     * Default x-axis tick interval of 6 categories; subclasses may override it.
     */
    open fun getXAxisTickInterval(): Int {
        return 6
    }

    open fun getBorderRadius(): Int {
        return 3
    }

    companion object {
        fun create(): MotionChartModelBuilder {
            return MotionChartModelBuilder()
        }
    }
}
