package unnamed

import android.util.Log
import com.mivira.sdk.bean.server.chart.MotionChart

/**
 * Step charts from the server (getMotionDataReport), kept in memory by range and type until clear
 * (StepDataParser clears it after an upload); CacheManager does the same for sleep.
 */
object StepChartRepo {
    private val log = LogFactory.tag("StepChartRepo")
    private val cache = HashMap<ChartCacheKey, MotionChart>()

    interface UIRefreshCallback {
        fun onChartLoaded(key: ChartCacheKey, motionChart: MotionChart)
    }

    fun clear() {
        cache.clear()
    }

    fun fetchStepChart(startTime: Long, endTime: Long, type: Int, listener: UIRefreshCallback) {
        val key = ChartCacheKey(startTime, endTime, type)
        cache[key]?.let {
            listener.onChartLoaded(key, it)
            return
        }
        ApiClient.createHealthDataApi()
            .getMotionDataReport(CommonUtils.formatTimestamp(startTime), CommonUtils.formatTimestamp(endTime), type)
            .enqueue(object : ApiErrorCallback<MotionChart>(log, "查询步数报表--$key") {
                override fun onSuccess(result: MotionChart?) {
                    log.log(Log.DEBUG, "$key : $result")
                    if (result == null) return
                    cache[key] = result
                    listener.onChartLoaded(key, result)
                }
            })
    }
}

/** StepDataParser's name for the step chart cache. */
typealias StepChartCache = StepChartRepo
