/*
 * Backs a women's-health entry screen. LiveData hold the chosen start date, duration and period.
 * saveData reads them with fallbacks and passes them to saveAndSync, which stores a
 * WomenHealthData through SdkCore and sends the same values to the band as a command.
 * progressLiveData tracks the save, and findPhase reads the stored data back to work out a phase.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.health.womenhealth.MenstruationPhase
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import java.util.Calendar

class WomenHealthViewModel : ViewModel() {

    /**
     * One year back, on day 1 of that month. If today is the 15th, this is the 1st of the same
     * month a year earlier; the time of day is kept.
     */
    val minDate = Calendar.getInstance().run {
        add(Calendar.YEAR, -1)
        set(Calendar.DAY_OF_MONTH, 1)
        this
    }
    /**
     * Adding a year and a month, moving to day 1 and stepping back one day gives the last day of
     * the current month one year ahead.
     */
    val maxDate = Calendar.getInstance().run {
        add(Calendar.YEAR, 1)
        add(Calendar.MONTH, 1)
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.DAY_OF_MONTH, -1)
        this
    }

    // 0: 未提交, 1: 正在提交, 2: 提交完成
    val progressLiveData = MutableLiveData(0)

    // 不设置时默认是今天
    val dateLiveData = MutableLiveData<Calendar>()

    val durationLiveData = MutableLiveData(7)
    val periodLiveData = MutableLiveData(30)

    /**
     * 计算指定日期所处的经期阶段
     */
    fun findPhase(calendar: Calendar): Pair<MenstruationPhase, Int>? {
        // This returns null when SdkCore holds no WomenHealthData yet.
        val data: WomenHealthData = SdkCore.getInstance()
            .getAppDataViewModel().getWomenHealthLiveData().value ?: return null
        return MenstruationPhaseCalculator.calculatePhase(calendar, data)
    }

    /**
     * 保存数据, 并通知手环更新数据
     */
    fun saveData() {
        val calendar = dateLiveData.value ?: Calendar.getInstance()
        val year: Int = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added. Downstream values therefore use months 1 to
        // 12.
        val month: Int = calendar.get(Calendar.MONTH) + 1
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val durationDay = durationLiveData.value ?: 7
        val periodDay = periodLiveData.value ?: 30
        Logger2.tag("WomenHealth")
            .log(Log.DEBUG, "保存: selectedDate = $year-$month-$day, duration = $durationDay, period = $periodDay")
        saveAndSync(year, month, day, durationDay, periodDay)
    }

    fun sendWomenHealthCommand(year: Int, month: Int, day: Int, duration: Int, period: Int) {
        val tag = "女性健康 : $year-$month-$day, duration = $duration, period = $period"
        val command: CommandBase<BaseParameter, CommonResponse> = WomenHealthCommandFactory.create(
            year, month, day, duration, period
        )
        CommandSender.sendCommand(tag, command)
    }

    // 保存当前数据, 并通知手环更新数据
    fun saveAndSync(year: Int, month: Int, day: Int, durationDay: Int, periodDay: Int) {
        // postValue dispatches later on the main thread. Since 1 and 2 are posted back to back,
        // observers may see only 2, because LiveData keeps just the last pending posted value.
        progressLiveData.postValue(1)

        val womenHealthData = WomenHealthData(year, month, day, durationDay, periodDay)
        SdkCore.getInstance().getAppDataViewModel().saveWomenHealthData(womenHealthData)
        sendWomenHealthCommand(year, month, day, durationDay, periodDay)

        // This is posted as soon as sendWomenHealthCommand returns, without checking the command's
        // outcome.
        progressLiveData.postValue(2)
    }

    companion object {

    }
}
