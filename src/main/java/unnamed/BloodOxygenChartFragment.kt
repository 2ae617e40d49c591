/*
 * Builds a blood oxygen chart that draws each item's minimum and maximum as one vertical range
 * bar, and shows a tapped item's date and range in two text views. buildChartOptions calls
 * createChartModel, which turns the item list into low/high pairs and colours the series from the
 * chart settings. buildChartOptions then converts the model to AAOptions and adds an HTML tooltip,
 * a fixed 0 to 100 y axis and a minimum bar length. Border radius, date formatting and x-axis
 * labels are open methods, so subclasses can change them.
 */
package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATitle
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAYAxis
import com.mivira.sdk.bean.server.chart.BloodOxygenChart
import com.mivira.sdk.bean.server.chart.HealthChartItem
import java.util.Calendar

open class BloodOxygenChartFragment : BloodOxygenDataFragment() {

    companion object {
        fun create(): BloodOxygenChartFragment {
            val fragment = BloodOxygenChartFragment()
            return fragment
        }
    }

    /**
     * Shows the tapped item as its formatted date plus "min--max", so an item with minValue 95 and
     * maxValue 99 shows "95--99".
     */
    override fun onChartItemClick(item: HealthChartItem) {
        val dateString = formatDate(item.time)
        dateTextView.text = dateString
        val valueString = "${item.minValue}--${item.maxValue}"
        valueTextView.text = valueString
    }

    override fun getChartStyle(): Int {
        return 2
    }

    override fun getChartType(): Int {
        return 1
    }

    open fun getBorderRadius(): Int {
        return 12
    }

    open fun formatDate(time: String): String {
        // If the timestamp cannot be parsed, the calendar keeps the current time, so today's date
        // is shown instead of the item's.
        val date = CommonUtils.parseTimestamp(time)

        val calendar = Calendar.getInstance()
        if (date != null) {
            calendar.time = date
        }

        // The "MM/dd" pattern gives a zero-padded month and day, so March 5 is shown as "03/05".
        val formatter = CommonUtils.getDateFormat("MM/dd")
        return formatter.format(calendar.time)
    }

    open fun getCategories(): Array<String> {
        return weekLabels(requireContext())
    }

    override fun createChartModel(healthChart: BloodOxygenChart): AAChartModel {
        val bloodOxygenList = healthChart.bloodOxygenCharts
        // There is one two-element row per item, in list order, and each row starts as [0, 0]. The
        // columnrange series reads element 0 as the bar's low end and element 1 as its high end.
        val dataArray = Array(bloodOxygenList.size) { Array<Any?>(2) { 0 } }

        for (i in bloodOxygenList.indices) {
            val item = bloodOxygenList[i]
            dataArray[i][0] = item.minValue  // low value
            dataArray[i][1] = item.maxValue  // high value
        }

        // 2. 获取序列颜色
        val colorId = ChartSettings.getInstance().getColorId()
        // The colour id comes from the shared chart settings, so a change there recolours the
        // series on the next build.
        val color = ChartColorHelper.getColorHex(requireContext(), colorId)

        // 3. 创建 columnrange 类型的series
        val series = AASeriesElement()
            .name("")
            .type("columnrange")  // 使用 columnrange 类型
            .borderRadius(getBorderRadius())
            .color(color)
            .data(dataArray)

        val aaSeriesElements = arrayOf(series)

        // 4. 构建 AAChartModel
        val aaChartModel = AAChartModel()
            .categories(getCategories())
            .chartType("line")
            .dataLabelsEnabled(false)
            .legendEnabled(false)
            .xAxisTickInterval(getDataType())
            .touchEventEnabled(true)
            .markerSymbolStyle("borderBlank")
            .series(aaSeriesElements)

        return aaChartModel
    }

    override fun buildChartOptions(healthChart: BloodOxygenChart): AAOptions {
        // The tooltip and axis changes below are made on the options converted from this model,
        // not on the model itself.
        val aaChartModel = createChartModel(healthChart)
        val unit = getString(R.string.item_unit_oxygen)

        // 配置 tooltip
        val aaTooltip = AATooltip()
            .useHTML(true)
            .shared(true)
            .valueSuffix(unit)
            .formatter("""function () {
        let wholeContentStr = this.points[0].x + '<br/>';
        let length = this.points.length;
        let myPointOptions = this.points[0].point.options;
        let lowValue = myPointOptions.low;
        let highValue = myPointOptions.high;
        let thisPoint = this.points[0];
        if (lowValue != 0 && highValue != 0) {
            let prefixStr = '<span style=\"' + 'color:'+ thisPoint.color + '; font-size:13px\"' + '>◉ ';
            wholeContentStr += prefixStr + thisPoint.series.name + ': ' + lowValue + '-' + highValue + '$unit' + '<br/>';
        }
        return wholeContentStr;
    }""")

        val aaOptions = aaChartModel.aa_toAAOptions()
        aaOptions.tooltip(aaTooltip)
        val yAxis = AAYAxis()
        // The axis is pinned to the range 0 to 100 with ticks at 0, 20, 40, 60, 80 and 100, so the
        // scale does not change with the data.
        yAxis.title(AATitle().text(""))
            .min(0)
            .max(100)
            .tickInterval(20)
        // With a minimum length of 5, a range whose min equals its max still draws as a visible
        // bar instead of collapsing to zero height.
        aaOptions.plotOptions.series
            .minPointLength(5)
        // This replaces any y axes produced by the conversion with only this one.
        aaOptions.yAxisArray = arrayOf<AAYAxis>(yAxis)
        // 设置 Y 轴

        return aaOptions
    }
}
