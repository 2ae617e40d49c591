/*
 * Serves blood sugar charts. loadChart answers from an in-memory map when the query is cached, and
 * otherwise requests the chart over the network, where ChartCallback adjusts, caches and delivers
 * the result. invalidateDay drops the cached entry for one local day and publishes that day's
 * start through dayStartMillis. Each map access is synchronized on the map itself.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem
import java.util.Calendar

object BloodSugarRepo {

    val TAG: LogCenter.Tree = LogFactory.tag("BloodSugarRepo")

    /**
     * Start of the most recently invalidated day in millis, or 0 until invalidateDay posts one.
     */
    val dayStartMillis = MutableLiveData(0L)
    private val chartCache = HashMap<ChartCacheKey, BloodSugarChart>()

    /**
     * 清空图表缓存
     */
    fun clearCache() {
        synchronized(chartCache) { chartCache.clear() }
    }

    /**
     * 查询血糖图表，先查缓存，再走网络
     */
    fun loadChart(
        snCode: String?,
        startTime: Long,
        endTime: Long,
        selectTimeType: Int,
        listener: ChartListener,
    ) {
        val key = ChartQuery(snCode, startTime, endTime, selectTimeType, listener)
        // A hit calls the listener at once on the caller's thread and sends no request, so
        // ChartCallback never processes a cached chart again.
        val cached = synchronized(chartCache) { chartCache[key] }
        if (cached != null) {
            TAG.log(Log.DEBUG, "有缓存, 直接使用 : key = $key, value = $cached")
            key.listener.onChartLoaded(key, cached)
            return
        }
        ApiClient.getService()
            .getBloodSugarChart(
                snCode,
                CommonUtils.formatTimestamp(startTime),
                CommonUtils.formatTimestamp(endTime),
                selectTimeType,
            )
            .enqueue(ChartCallback(key))
    }

    /**
     * 通知某天血糖数据变更，使相关缓存失效
     */
    fun invalidateDay(data: BloodSugarData) {
        val startTime = data.startTime
        val cal = Calendar.getInstance()
        cal.timeInMillis = startTime
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        // Example: a reading at 14:30 local time gives dayStart at 00:00:00.000 and dayEnd at
        // 23:59:59.999 of that same day.
        val dayStart = cal.timeInMillis
        cal[Calendar.HOUR_OF_DAY] = 23
        cal[Calendar.MINUTE] = 59
        cal[Calendar.SECOND] = 59
        cal[Calendar.MILLISECOND] = 999
        val dayEnd = cal.timeInMillis

        // Only an entry whose key equals this day range with type 1 is removed.
        val invalidCacheKey = ChartCacheKey(dayStart, dayEnd, 1)
        synchronized(chartCache) { chartCache.remove(invalidCacheKey) }
        // postValue delivers asynchronously, so observers may see the new day start after this
        // method returns.
        dayStartMillis.postValue(dayStart)
    }

    interface ChartListener {
        fun onChartLoaded(key: ChartCacheKey?, chart: BloodSugarChart?)
    }

    internal class ChartCallback(private val key: ChartQuery) :
        ApiErrorCallback<BloodSugarChart?>(TAG, "查询血糖报表--$key") {
        override fun onSuccess(bloodSugarChart: BloodSugarChart?) {
            TAG.log(Log.DEBUG, "$description success : $bloodSugarChart")
            // A null body is neither cached nor reported, so the listener gets no call in that
            // case.
            if (bloodSugarChart == null) return
            // 查询类型为0或1时补一个24:00空点
            val list = bloodSugarChart.bloodSugarCharts
            // The 24:00 point is added to the same list that is cached below, so later cache hits
            // already include it.
            if ((key.selectTimeType == 0 || key.selectTimeType == 1)
                && !CollectionUtils.isEmpty(list)
            ) {
                val sn = key.snCode ?: ""
                list.add(
                    BloodSugarChartItem(
                        "24:00", 0f, 0f
                    )
                )
                val bloodSugar = SdkCore.getInstance().getBloodSugarManager()
                bloodSugar.saveChart(sn, list)
            }
            synchronized(chartCache) { chartCache[key] = bloodSugarChart }
            key.listener.onChartLoaded(key, bloodSugarChart)
        }
    }
}
