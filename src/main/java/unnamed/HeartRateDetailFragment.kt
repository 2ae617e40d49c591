package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.mivira.sdk.bean.server.chart.HealthChart
import com.mivira.sdk.bean.server.chart.HealthChartItem

/**
 * The heart-rate page the heart-rate card opens: a day's lowest to highest rate by hour, with the
 * day's range and average under it; a tap on an hour shows its time and range.
 */
class HeartRateDetailFragment : BaseHeartRateChartFragment() {
    override fun getHealthChartType() = 1

    override fun getCalendarType() = 1

    override fun createChartModel(healthChart: HealthChart): AAChartModel {
        val items = healthChart.healthCharts.orEmpty()
        val series = AASeriesElement().name(getString(R.string.heart_rate_title)).type("columnrange")
            .data(items.map { arrayOf(it.minValue, it.maxValue) }.toTypedArray())
        return AAChartModel().chartType("columnrange").categories(items.map { hour(it) }.toTypedArray())
            .xAxisTickInterval(6).legendEnabled(false).touchEventEnabled(true).series(arrayOf(series))
    }

    override fun onChartItemClicked(item: HealthChartItem) {
        timeTv.text = hour(item)
        valueTv.text = if (item.maxValue == 0) "--" else "${item.minValue}-${item.maxValue}"
    }

    private fun hour(item: HealthChartItem) =
        CommonUtils.parseTimestamp(item.time)?.let { CommonUtils.getDateFormat("HH:mm").format(it) } ?: ""
}
