/*
 * Builds the blood sugar chart and shows the details of a tapped point, by overriding hooks of
 * BaseBloodSugarChartFragment. buildChartModel walks the chart's items once to collect each
 * maximum value and an HH:mm label. It then calls getLowValues and getHighValues, which walk the
 * same list again and keep a value only where the item is classified Low or High for its time
 * property. All three arrays line up index by index with the categories. The result is one scatter
 * model with two marker series and one area series, while onChartItemClick fills the time,
 * time-property and value text views for a single item.
 */
package unnamed

import android.text.TextUtils
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.mivira.sdk.bean.health.BloodSugarTimeProperty
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarValueState
import com.mivira.sdk.bean.health.bloodsugar.ValueStateAlgorithm
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem
import java.util.Calendar

class BloodSugarChartModelBuilder : BaseBloodSugarChartFragment() {
    override fun onChartItemClick(item: BloodSugarChartItem) {
        var timeStr = item.getTime()
        // The literal "24:00" is shown without parsing and clears the time-property label; every
        // other time is parsed and reformatted to HH:mm.
        if (timeStr == "24:00") {
            getTimeTv().text = timeStr
            getTimePropertyTv().text = ""
        } else {
            val tempDate = DateFormatUtils.parseTimestamp(timeStr)
            val tempCalendar = Calendar.getInstance()
            // If parsing fails the calendar keeps the current moment, so the label shows the
            // current clock time rather than the item's.
            if (tempDate != null) {
                tempCalendar.setTime(tempDate)
            }
            val dateFormat = DateFormatUtils.getDateFormat("HH:mm")
            timeStr = dateFormat.format(tempCalendar.getTime())
            getTimeTv().text = timeStr
            val timeProperty: BloodSugarTimeProperty =
                BloodSugarTimeProperty.getTimeProperty(item.getTimeProperty())
            getTimePropertyTv().setText(
                BloodSugarTimeMapper.getTimeLabelRes(
                    timeProperty
                )
            )
        }
        val maxValue = item.getMaxValue()
        // A maximum of exactly 0f counts as no reading and is shown as "--".
        val valueStr = if (maxValue == 0f) "--" else maxValue.toString()
        getValueTv().text = valueStr
    }

    override fun getRangeType(): Int {
        return 1
    }

    /**
     * Also used as xAxisTickInterval in buildChartModel, so only every 8th category gets an axis
     * label.
     */
    override fun getDefaultRange(): Int {
        return 8
    }

    /**
     * Returns an array parallel to the chart items, holding the item's maximum where it is
     * classified High and 0f everywhere else.
     */
    private fun getHighValues(chart: BloodSugarChart): Array<Any?> {
        val bloodSugarCharts = chart.getBloodSugarCharts()
        val length = bloodSugarCharts.size
        val values = arrayOfNulls<Any>(length)
        //默认填充都是0
        for (i in 0 until length) {
            values[i] = 0f
        }
        for (i in 0 until length) {
            val item = bloodSugarCharts.get(i)
            val maxValue = item.getMaxValue()
            // Classification works on tenths as an int, so 7.8 becomes 78; any further fraction is
            // truncated, not rounded.
            val maxElement = (item.getMaxValue() * 10f).toInt()
            //根据不同的时间属性去判断是否为异常值
            val bloodSugarTimeProperty =
                BloodSugarTimeProperty.getTimeProperty(item.getTimeProperty())
            val valueState =
                ValueStateAlgorithm.calcBloodSugarValueState(maxElement, bloodSugarTimeProperty)
            if (valueState == BloodSugarValueState.High) {
                values[i] = maxValue
            } else {
                values[i] = 0f
            }
        }
        return values
    }

    /**
     * Same walk as getHighValues, but it keeps only the values classified Low.
     */
    private fun getLowValues(chart: BloodSugarChart): Array<Any?> {
        val bloodSugarCharts = chart.getBloodSugarCharts()
        val length = bloodSugarCharts.size
        val values = arrayOfNulls<Any>(length)
        //默认填充都是0
        for (i in 0 until length) {
            values[i] = 0f
        }
        for (i in 0 until length) {
            val item = bloodSugarCharts.get(i)
            val maxValue = item.getMaxValue()
            val maxElement = (item.getMaxValue() * 10f).toInt()
            //根据不同的时间属性去判断是否为异常值
            val bloodSugarTimeProperty =
                BloodSugarTimeProperty.getTimeProperty(item.getTimeProperty())
            val valueState =
                ValueStateAlgorithm.calcBloodSugarValueState(maxElement, bloodSugarTimeProperty)
            if (valueState == BloodSugarValueState.Low) {
                values[i] = maxValue
            } else {
                values[i] = 0f
            }
        }
        return values
    }

    override fun getChartIndex(): Int {
        return 0
    }

    /**
     * The main series gets every item's maximum, zeros included, so it and the label array stay
     * the same length as the item list.
     */
    override fun buildChartModel(bloodSugarChart: BloodSugarChart): AAChartModel {
        val bloodSugarCharts = bloodSugarChart.getBloodSugarCharts()
        val length = bloodSugarCharts.size
        val values = arrayOfNulls<Any>(length)
        //默认填充都是0
        for (i in 0 until length) {
            values[i] = 0f
        }
        val timeArr = arrayOfNulls<String>(length)
        for (i in timeArr.indices) {
            timeArr[i] = ""
        }
        val dateFormat = DateFormatUtils.getDateFormat("HH:mm")
        for (i in 0 until length) {
            val item = bloodSugarCharts.get(i)
            val valueRatio = item.getMaxValue()
            values[i] = valueRatio
            var time: String?
            try {
                time = item.getTime()
                // "24:00" is kept as the label as it is, since it is not parsed like the other
                // times.
                if (TextUtils.equals(time, "24:00")) {
                    // "24:00" is shown as it is
                } else {
                    //只显示小时和分钟
                    val tempDate = DateFormatUtils.parseTimestamp(time)
                    // A time that cannot be parsed, or one that throws below, gets an empty label,
                    // so positions stay aligned with the values.
                    time = if (tempDate != null) dateFormat.format(tempDate) else ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                time = ""
            }
            timeArr[i] = time
        }
        // The low and high arrays put 0f where a point does not match, and 0f lies below the
        // yAxisMin of 3.
        val lowValues = getLowValues(bloodSugarChart)
        val lowValuePointElement: AASeriesElement =
            AASeriesElement().name(getString(R.string.bs_low)).color(ChatHelper.colorToHex(
                BloodSugarColors.getGreenColor()
            )).data(lowValues)
        val highValues = getHighValues(bloodSugarChart)
        val highValuePointElement: AASeriesElement =
            AASeriesElement().name(getString(R.string.bs_hight)).color(ChatHelper.colorToHex(
                BloodSugarColors.getOrangeColor()
            )).data(highValues)
        val normalValueElement: AASeriesElement = AASeriesElement()
            .name(getString(R.string.bs_normal))
            .type("areaspline") //展示为area曲线
            .color(getColorName()).data(values)
        // Scatter is the default type, so the low and high series are drawn as markers, while the
        // normal series overrides it with areaspline.
        val aaChartModel: AAChartModel = AAChartModel()
            .chartType("scatter")
            .markerRadius(8) //点的半径
            .markerSymbolStyle("innerBlank")
            .markerSymbol("circle") //点的形状
            .categories(timeArr)
            .legendEnabled(true) //底部 series 内容
            .xAxisTickInterval(getDefaultRange()) //x轴间距为item值
            .yAxisMin(3)
            .yAxisMax(12)
            .tooltipValueSuffix(getString(getUnitRes())) //浮动提示框单位后缀
            .touchEventEnabled(true) //允许拖拽选中具体时间
            .tooltipEnabled(true)
            .dataLabelsEnabled(false)
            .series(arrayOf(lowValuePointElement, highValuePointElement, normalValueElement))
        return aaChartModel
    }

    companion object {
        /**
         * Builds the fragment with no arguments or bundle.
         */
        fun create(): BloodSugarChartModelBuilder {
            val fragment = BloodSugarChartModelBuilder()
            return fragment
        }
    }
}
