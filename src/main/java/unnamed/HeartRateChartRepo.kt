package unnamed

import android.util.Log
import com.mivira.sdk.bean.server.chart.HealthChart

/**
 * Heart-rate charts from the server (getHeartRateDataReport), kept in memory by watch sn, range and
 * type until clear (HeartRateDataParser clears it after an upload); StepChartRepo does the same for steps.
 */
object HeartRateChartRepo {
    private val log = LogFactory.tag("HeartRateChartRepo")
    private val cache = HashMap<Pair<String?, ChartCacheKey>, HealthChart>()

    interface UIRefreshCallback {
        fun onChartLoaded(key: ChartCacheKey, healthChart: HealthChart)
    }

    fun clear() {
        cache.clear()
    }

    fun fetchChart(sn: String?, startTime: Long, endTime: Long, type: Int, listener: UIRefreshCallback) {
        val key = ChartCacheKey(startTime, endTime, type)
        cache[sn to key]?.let {
            listener.onChartLoaded(key, it)
            return
        }
        ApiClient.createHealthDataApi()
            .getHeartRateReport(sn ?: "", CommonUtils.formatTimestamp(startTime), CommonUtils.formatTimestamp(endTime), type)
            .enqueue(object : ApiErrorCallback<HealthChart>(log, "查询心率报表--$sn--$key") {
                override fun onSuccess(result: HealthChart?) {
                    log.log(Log.DEBUG, "$key : $result")
                    if (result == null) return
                    cache[sn to key] = result
                    listener.onChartLoaded(key, result)
                }
            })
    }
}

/** HeartRateDataParser's name for the heart-rate chart cache. */
typealias HeartRateChartCache = HeartRateChartRepo
