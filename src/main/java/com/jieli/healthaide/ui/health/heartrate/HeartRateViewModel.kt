/*
 * Fetches a heart rate chart for a device and time range through HeartRateChartRepo and publishes
 * each loaded chart to dataVo. refresh only logs and starts the request. The result comes back
 * later through queryChartListener, a single listener held for the life of this view model.
 */
package com.jieli.healthaide.ui.health.heartrate

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.HealthChart
import unnamed.ChartCacheKey
import unnamed.DateFormatUtils
import unnamed.HeartRateChartRepo
import unnamed.Logger2
import unnamed.ObservableValue

/**
 * 心率ViewModel
 */
class HeartRateViewModel : ViewModel() {
    /**
     * 数据UI实体
     */
    val dataVo = ObservableValue<HealthChart?>()

    /**
     * 查询服务器返回的图表数据，结果发布到dataVo
     *
     * @param endTime   结束时间，查询时减1毫秒
     */
    fun refresh(deviceId: String?, startTime: Long, endTime: Long, dataType: Int) {
        Logger2.tag("HeartRateVM").log(
            Log.DEBUG,
            "查询心率数据($dataType) from ${DateFormatUtils.formatTimestamp(startTime)} to ${DateFormatUtils.formatTimestamp(endTime)}"
        )
        // Sends endTime minus 1 ms, so the end instant itself is excluded, e.g. 1000 becomes 999.
        HeartRateChartRepo.fetchChart(
            deviceId,
            startTime,
            endTime - 1,
            dataType,
            queryChartListener
        )
    }

    private val queryChartListener = object : HeartRateChartRepo.UIRefreshCallback {
        override fun onChartLoaded(key: ChartCacheKey, healthChart: HealthChart) {
            Logger2.tag("HeartRateVM")
                .log(
                    Log.DEBUG,
                    "${this} : MiviRaHeartRateViewModel收到Server数据 : $healthChart"
                )

            // The callback's chart parameter is non-null, so every result is posted with no null
            // check.
            dataVo.postValue(healthChart)
        }
    }
}
