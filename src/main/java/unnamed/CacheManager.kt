/*
 * Keeps sleep chart reports in memory per request key and answers repeat queries from that map.
 * fetchSleepChart answers a hit through the key's listener; on a miss it formats the time bounds,
 * asks ApiClient for the chart and gives a ChartRequest the key. ChartRequest cleans the returned
 * chart, stores it under the same key and then notifies the listener. A later identical query is a
 * hit until clearCache empties the map, which is a plain HashMap shared by all callers.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.server.chart.SleepChart
import com.mivira.sdk.bean.server.chart.SleepChartItem
import java.util.Calendar

object CacheManager {
    val log = LogFactory.tag("HeartRateRepo")

    /**
     * Entries are removed only by clearCache; whether two keys match depends on the key class's
     * equality.
     */
    private val cache = HashMap<ChartCacheKey, SleepChart>()


    /**
     * 清除缓存
     */
    fun clearCache() {
        cache.clear()
    }

    /**
     * 睡眠类型报表查询
     * @param userId 用户id
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param reportType 报表类型
     * @param listener 监听
     */
    fun fetchSleepChart(
        userId: String?,
        startTime: Long,
        endTime: Long,
        reportType: Int,
        listener: ChartCallback
    ) {
        // The listener rides in the key so the asynchronous ChartRequest can reach it once the
        // response arrives.
        val key = SleepChartKey(userId, startTime, endTime, reportType, listener)
        val s = cache[key]
        if (s != null) {
            log.log(
                Log.DEBUG, "有缓存, 直接使用 : key = $key, value = $s"
            )
            // On a hit the callback runs on the caller's thread, before fetchSleepChart returns.
            key.listener.onChartLoaded(key, s)
            return
        }

        val start = CommonUtils.formatTimestamp(startTime)
        val end = CommonUtils.formatTimestamp(endTime)
        ApiClient.getInstance().querySleepChart(userId, start, end, reportType)
            .enqueue(ChartRequest(key))
    }


    interface ChartCallback {
        fun onChartLoaded(key: ChartCacheKey, chart: SleepChart)
    }

    class ChartRequest(val key: SleepChartKey) :
        ApiErrorCallback<SleepChart>(log, "查询睡眠报表--$key") {
        override fun onSuccess(result: SleepChart?) {
            log.log(
                Log.DEBUG, "${description()} success : $result"
            )
            // A null body ends here: nothing is cached and the listener is never called.
            if (result == null) {
                return
            }

            val sleepCharts = result.sleepCharts
            if (!ListUtils.isEmpty(sleepCharts)) {
                for (item in sleepCharts) {
                    // Negative values are clamped, e.g. -5 becomes 0, while 0 and positive values
                    // are kept.
                    if (item.deepSleepValue < 0) {
                        item.deepSleepValue = 0
                    }
                    if (item.lightSleepValue < 0) {
                        item.lightSleepValue = 0
                    }
                }
            }
            // Clear entries of days that lie in the future
            if (sleepCharts != null && key.type == 2) {
                val now = Calendar.getInstance()
                val calendar = Calendar.getInstance()
                for (item in sleepCharts) {
                    val time = item.time
                    val date = CommonUtils.parseTimestamp(time)
                    // Items whose time can't be parsed are left unchanged.
                    if (date == null) {
                        continue
                    }
                    calendar.time = date
                    // An item stamped later than the current moment gets both sleep values zeroed
                    // and its start and end times emptied.
                    if (calendar.after(now)) {

                        item.deepSleepValue = 0
                        item.lightSleepValue = 0
                        item.sleepStartTime = ""
                        item.sleepEndTime = ""
                    }
                }
            }

            // Caching before notifying means a query issued from inside the callback with the same
            // key is already a hit.
            cache[key] = result
            key.listener.onChartLoaded(key, result)
        }
    }

}

/** RealTimeDataSyncTask's name for the sleep chart cache. */
typealias SleepChartRepo = CacheManager
