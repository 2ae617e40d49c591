/*
 * Fetches a step chart for a time range through StepChartRepo and may patch it with the watch's
 * live step data before publishing it to dataVo. When the server returns only zeros for today's
 * daily chart, placeholderChartItem writes the current step count into the bucket for the current
 * hour and overwrites the totals. An exception thrown while patching is logged and the chart is
 * still posted, so a failed patch does not block the result.
 */
package com.jieli.healthaide.ui.health.step

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.ui.entity.StepEntity
import java.util.Calendar
import unnamed.ChartCacheKey
import unnamed.DateFormatUtils
import unnamed.DeviceRecordManager
import unnamed.Logger2
import unnamed.ObservableValue
import unnamed.StepChartRepo
import unnamed.timeMillis

/**
 * 步数ViewModel
 */
class StepViewModel : ViewModel() {
    /**
     * 数据UI实体
     */
    val dataVo = ObservableValue<MotionChart?>()

    /**
     * 查询服务器返回的图表数据，结果发布到dataVo
     *
     * @param endTime   结束时间，查询时减1毫秒
     */
    fun refresh(startTime: Long, endTime: Long, dataType: Int) {
        val startTime2 = DateFormatUtils.formatTimestamp(startTime)
        val endTime2 = DateFormatUtils.formatTimestamp(endTime)
        Logger2.tag("StepVM")
            .log(
                Log.DEBUG,
                "查询步数数据($dataType) from $startTime2 to $endTime2"
            )
        // No device id is passed here, unlike the other chart queries; endTime is still reduced by
        // 1 ms.
        StepChartRepo.fetchStepChart(
            startTime,
            endTime - 1,
            dataType,
            queryChartListener
        )
    }

    private val queryChartListener = object : StepChartRepo.UIRefreshCallback {
        override fun onChartLoaded(key: ChartCacheKey, motionChart: MotionChart) {
            Logger2.tag("StepVM")
                .log(Log.DEBUG, "${this} : MiviRaStepViewModel收到Server数据 : $motionChart")
            // 补占位数据
            try {
                placeholderChartItem(key, motionChart)
            } catch (e: java.lang.Exception) {
                Logger2.tag("StepVM").logException(Log.ERROR, "补一条占位数据时异常", e)
            }
            dataVo.postValue(motionChart)
        }
    }

    /**
     * 服务器返回的数据全为0且是今天的日表时，用手表实时步数补到motionChart
     */
    private fun placeholderChartItem(key: ChartCacheKey, motionChart: MotionChart) {
        val motionCharts = motionChart.motionCharts
        if (motionCharts.isNullOrEmpty()) return

        // 服务器有返回数据
        if (motionCharts.any { it.value != 0 }) return

        // 服务器返回的都是0
        if (key.type != 1) return   // 只补日表的

        val keyCal = Calendar.getInstance().also { calendar ->
            calendar.timeInMillis = key.timeMillis
        }
        val nowCal = Calendar.getInstance()

        // Compares year, month and day of month in the default time zone, so a key from late
        // yesterday fails even if it is only an hour before now.
        val sameDay = nowCal.get(Calendar.YEAR) == keyCal.get(Calendar.YEAR) &&
                nowCal.get(Calendar.MONTH) == keyCal.get(Calendar.MONTH) &&
                nowCal.get(Calendar.DAY_OF_MONTH) == keyCal.get(Calendar.DAY_OF_MONTH)
        if (!sameDay) return    // 只处理选中日期是今天的情况

        // 从手表实时数据中获取当前步数数据
        val sn = SdkCore.getInstance().watchDataViewModel.currentSn
        val proxy = DeviceRecordManager.findProxyBySn(sn)
        // A null proxy or step value ends the patch with the chart unchanged; a value of another
        // type makes the cast throw, which the caller's try block logs.
        var stepEntity = proxy?.watchData?.stepData?.value as StepEntity?
        if (stepEntity == null) return
        Logger2.tag("StepVM").log(Log.DEBUG, "empty : $stepEntity")

        val stepsRealtime = stepEntity.steps
        // Truncates now to the start of the hour, e.g. 14:37:12 becomes 14:00:00, then patches the
        // bucket whose time string matches it; if none matches, no bucket changes but the totals
        // below are still overwritten.
        val now = Calendar.getInstance().also {
            it.set(Calendar.MINUTE, 0); it.set(Calendar.SECOND, 0); it.set(Calendar.MILLISECOND, 0)
        }
        val timestampStr = DateFormatUtils.formatTimestamp(now.timeInMillis)
        val target = motionCharts.firstOrNull { timestampStr.contentEquals(it.time) }
        target?.value = stepsRealtime

        // 顺带更新其它值
        motionChart.totalStep = stepsRealtime.toLong()
        // avgStep is set to the same real-time count as totalStep.
        motionChart.avgStep = stepsRealtime.toLong()
        motionChart.totalCalories = stepEntity.heatQuantity.toLong()
        motionChart.totalDistance = stepEntity.distance.toLong()
    }

}
