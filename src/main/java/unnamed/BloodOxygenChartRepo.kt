package unnamed

import android.util.Log
import com.mivira.sdk.bean.server.chart.BloodOxygenChart

/**
 * Blood-oxygen charts from the server (getBloodOxygenReport), kept in memory by watch sn, range
 * and type until clear; HeartRateChartRepo does the same for heart rate.
 */
object BloodOxygenChartRepo {
    private val log = LogFactory.tag("BloodOxygenChartRepo")
    private val cache = HashMap<Pair<String?, ChartCacheKey>, BloodOxygenChart>()

    interface UIRefreshCallback {
        fun onChartLoaded(key: ChartCacheKey, chart: BloodOxygenChart?)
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
            .getBloodOxygenReport(sn ?: "", CommonUtils.formatTimestamp(startTime), CommonUtils.formatTimestamp(endTime), type)
            .enqueue(object : ApiErrorCallback<BloodOxygenChart>(log, "查询血氧报表--$sn--$key") {
                override fun onSuccess(result: BloodOxygenChart?) {
                    log.log(Log.DEBUG, "$key : $result")
                    if (result == null) return
                    cache[sn to key] = result
                    listener.onChartLoaded(key, result)
                }
            })
    }
}
