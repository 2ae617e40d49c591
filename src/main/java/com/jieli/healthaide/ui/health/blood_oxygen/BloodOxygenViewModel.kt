/*
 * Requests a blood oxygen chart for a device and time range from BloodOxygenChartRepo and
 * republishes the loaded chart through dataVo. refresh only logs and starts the request. The
 * result arrives later through queryChartListener, one listener object kept for the life of this
 * view model, which drops null charts. timeIntervalLiveData and timeIntervalBloodOxygenLiveData
 * are not written in this class.
 */
package com.jieli.healthaide.ui.health.blood_oxygen

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.BloodOxygenChart
import unnamed.BloodOxygenChartRepo
import unnamed.ChartCacheKey
import unnamed.DateFormatUtils
import unnamed.Logger2
import unnamed.ObservableValue

/**
 * 血氧ViewModel
 */
class BloodOxygenViewModel : ViewModel() {
    /**
     * 时间间隔
     */
    val timeIntervalLiveData = ObservableValue<String>()

    /**
     * 时间段内的血氧
     */
    val timeIntervalBloodOxygenLiveData = ObservableValue<String>()

    /**
     * 数据UI实体
     */
    val dataVo = ObservableValue<BloodOxygenChart?>()

    /**
     * 查询服务器返回的图表数据，结果发布到dataVo
     *
     * @param endTime   结束时间，查询时减1毫秒
     */
    fun refresh(deviceId: String?, startTime: Long, endTime: Long, dataType: Int) {
        Logger2.tag("BloodOxygenVM").log(
            Log.DEBUG,
            "查询心率数据($dataType) from ${DateFormatUtils.formatTimestamp(startTime)} to ${DateFormatUtils.formatTimestamp(endTime)}"
        )
        // The end bound is reduced by 1 ms, so endTime itself falls outside the query, e.g. an end
        // of 1000 is sent as 999.
        BloodOxygenChartRepo.fetchChart(
            deviceId,
            startTime,
            endTime - 1,
            dataType,
            queryChartListener
        )
    }

    /**
     * The same listener is handed to every refresh call, so each chart it receives, from any
     * request, is posted to dataVo.
     */
    private val queryChartListener = object : BloodOxygenChartRepo.UIRefreshCallback {
        override fun onChartLoaded(key: ChartCacheKey, chart: BloodOxygenChart?) {
            Logger2.tag("BloodOxygenVM")
                .log(Log.DEBUG, "MiviRaBloodOxygenViewModel收到Server数据 : $chart")
            // A null chart is ignored, so observers keep the previous dataVo value rather than
            // seeing it cleared.
            if (chart == null) return
            dataVo.postValue(chart)
        }
    }

}
