/*
 * Fetches a sleep chart for a device and time range through SleepChartRepo and publishes each
 * loaded chart to dataVo. The result arrives later through queryChartListener, which implements
 * CacheManager.ChartCallback rather than a callback type declared by the repo.
 */
package com.jieli.healthaide.ui.health.sleep.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.SleepChart
import unnamed.CacheManager
import unnamed.ChartCacheKey
import unnamed.DateFormatUtils
import unnamed.Logger2
import unnamed.ObservableValue
import unnamed.SleepChartRepo

class SleepViewModel : ViewModel() {
        /**
     * 数据UI实体
     */
    val dataVo = ObservableValue<SleepChart?>()

    /**
     * 查询服务器返回的图表数据，结果发布到dataVo
     */
    fun refresh(deviceId: String?, startTime: Long, endTime: Long, dataType: Int) {
        Logger2.tag("SleepVM").log(
            Log.DEBUG,
            "查询睡眠数据($dataType) from ${DateFormatUtils.formatTimestamp(startTime)} to ${DateFormatUtils.formatTimestamp(endTime)}"
        )
        // Unlike the other chart view models, endTime is passed unchanged, so the query's end
        // bound is not shortened by 1 ms.
        SleepChartRepo.fetchSleepChart(
            deviceId,
            startTime,
            endTime,
            dataType,
            queryChartListener
        )
    }

    private val queryChartListener = object : CacheManager.ChartCallback {
        override fun onChartLoaded(key: ChartCacheKey, sleepChart: SleepChart) {
            Logger2.tag("SleepVM").log(Log.DEBUG, "SleepViewModel收到Server数据 : $sleepChart")

            dataVo.postValue(sleepChart)
        }
    }
}
