/*
 * Blood pressure chart page. createChartModel turns each BloodPressureChartItem into an HH:mm
 * x-axis label and a column from its low to its high value, keeping the literal "24:00" as is.
 * onChartItemClicked shows a tapped item's time and range in the two text views.
 */
package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.mivira.sdk.bean.server.chart.BloodPressureChart
import com.mivira.sdk.bean.server.chart.BloodPressureChartItem
import java.util.Calendar

class BloodPressureChartPresenter: BloodPressureFragment() {
    override val chartType: Int
        get() = 1

    override val defaultIndex: Int
        get() = 0

    override fun onChartItemClicked(item: BloodPressureChartItem) {
        // "24:00" skips parsing. If parseTimestamp returns null, the calendar keeps the current
        // time, so the current clock time is shown.
        timeTextView.text = if (item.time == "24:00") item.time else {
            Calendar.getInstance().apply {
                CommonUtils.parseTimestamp(item.time!!)?.let { time = it }
            }.run {
                CommonUtils.getDateFormat("HH:mm").format(time)
            }
        }
        // Low comes first, so low 80 and high 120 show "80--120".
        valueTextView.text = "${item.lowPressureValue}--${item.highPressureValue}"
    }

    override fun createChartModel(bloodPressureChart: BloodPressureChart): AAChartModel {
        val values = bloodPressureChart.bloodPressureCharts
        val dataLength = values.size
        val categories = Array(dataLength) { "" }
        val sdf = CommonUtils.getDateFormat("HH:mm")
        for (i in 0 until dataLength) {
            // Any exception for an item, a null time included, leaves that label empty, so
            // categories stays as long as values.
            categories[i] = try {
                val item = values[i]
                if (item.time == "24:00") item.time else {
                    val d = CommonUtils.parseTimestamp(item.time!!)
                    if (d == null) "" else sdf.format(d)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        // Each row is [low, high], which the columnrange series draws as one column between the
        // two, e.g. [80, 120].
        val varData = Array(dataLength) { Array<Any>(2) { 0 } }
        for (i in 0 until dataLength) {
            val item = values[i]
            val low = item.lowPressureValue
            val high = item.highPressureValue
            val min = low
            val max = high
            varData[i][0] = min
            varData[i][1] = max
        }
        val aaseriesElements = arrayOf(
            AASeriesElement().name("").type("columnrange").color(formattedDate).borderRadius(borderRadius).borderWidth(seriesCount).data(varData)
        )
        val aaChartModel = AAChartModel().categories(categories).xAxisTickInterval(xAxisTickInterval).chartType("columnrange")
            .dataLabelsEnabled(false).tooltipValueSuffix(getString(titleResId)).legendEnabled(false).touchEventEnabled(true)
            .markerSymbolStyle("normal").series(aaseriesElements)
        return aaChartModel
    }

    val borderRadius: Int
        get() = 3

    /**
     * Labels every eighth category, so 48 points get labels at indices 0, 8, 16, 24, 32 and 40.
     */
    val xAxisTickInterval: Int
        get() = 8

    companion object {
        fun create(): BloodPressureChartPresenter {
            return BloodPressureChartPresenter()
        }
    }
}
