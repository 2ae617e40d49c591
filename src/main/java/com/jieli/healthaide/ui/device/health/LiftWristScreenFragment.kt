/*
 * Lets the user edit the device's lift-wrist screen-on setting. Each update from the view model's
 * settingInfo LiveData is copied into the shared editor, and then the UI is redrawn. The time
 * pickers start from the values in the view model's current setting info. saveSettings writes the
 * editor's values back into that same detection object and sends it with saveDetection, with
 * startSaving and stopSaving around the request.
 */
package com.jieli.healthaide.ui.device.health

import android.os.Bundle
import android.util.Log
import android.view.View
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.mivira.fit.R
import unnamed.AppLogger
import unnamed.BaseHealthSettingFragment
import unnamed.LiftWristStatuses

/**
 * 翻腕亮屏Fragment
 */
class LiftWristScreenFragment : BaseHealthSettingFragment() {

    override fun getTitleRes(): Int {
        return R.string.bright_screen
    }

    override fun hasSaveButton() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel().settingInfo().observe(viewLifecycleOwner, this::onSettingInfoUpdated)
    }

    /**
     * The method returns without touching the editor or refreshing the UI if the info is null, if
     * it has no liftWristDetection, or if its status value does not map to a
     * LiftWristStatuses.Status.
     */
    private fun onSettingInfoUpdated(info: HealthSettingInfo?) {
        // 处理翻腕亮屏参数
        val liftWristInfo = info?.liftWristDetection ?: return

        // 将状态值转换为LiftWristStatuses.Status
        val status = LiftWristStatuses.Status.fromValue(liftWristInfo.status) ?: return
        val startHour = liftWristInfo.startHour
        val startMinute = liftWristInfo.startMin
        val endHour = liftWristInfo.endHour
        val endMinute = liftWristInfo.endMin

        editor().setStatus(status)
        editor().setStartHour(startHour)
        editor().setStartMinute(startMinute)
        editor().setEndHour(endHour)
        editor().setEndMinute(endMinute)
        editor().setSource(0)

        AppLogger.getInstance().log(Log.DEBUG, "${getString(getTitleRes())} 收到数据更新 : $liftWristInfo")
        refreshUi()
    }

    /**
     * The picker starts from the stored end time, not from the editor's values, so unsaved edits
     * are not shown as the starting point.
     */
    override fun showEndTimePicker() {
        val info = viewModel().currentSettingInfo()?.liftWristDetection ?: return
        showTimePicker(info.endHour, info.endMin) { hour, minute ->
            updateEndTime(hour, minute)
        }
    }

    override fun showStartTimePicker() {
        val info = viewModel().currentSettingInfo()?.liftWristDetection ?: return
        showTimePicker(info.startHour, info.startMin) { hour, minute ->
            updateStartTime(hour, minute)
        }
    }

    /**
     * The detection object from currentSettingInfo is changed in place before it is sent, so the
     * cached setting info holds the edited values even before the device replies.
     */
    override fun saveSettings() {
        val info = viewModel().currentSettingInfo()?.liftWristDetection ?: return
        startSaving()
        // 写入编辑后的参数
        info.status = editor().statusSpinner().selectedValue()
        // toByte keeps only the low 8 bits, which is enough for hours 0–23 and minutes 0–59.
        info.startHour = editor().startHour().toByte()
        info.startMin = editor().startMinute().toByte()
        info.endHour = editor().endHour().toByte()
        info.endMin = editor().endMinute().toByte()
        // Both the success and the error callback call stopSaving, so the saving state is cleared
        // whatever the outcome.
        viewModel().saveDetection(info, object : OperatCallback {
            override fun onSuccess() {
                stopSaving()
            }

            override fun onError(errCode: Int) {
                stopSaving()
            }
        })
    }
}
