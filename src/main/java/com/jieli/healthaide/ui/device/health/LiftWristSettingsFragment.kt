/*
 * Lift-wrist detection screen built on the base settings fragment, with the period row hidden. It
 * observes the shared health-setting LiveData and copies its liftWristDetection part into
 * settingValue for display. Time pickers open on the device's stored times, and saving writes the
 * edited status and times into the liftWristDetection model and sends it through
 * configHealthSettings.
 */
package com.jieli.healthaide.ui.device.health

import android.os.Bundle
import android.util.Log
import android.view.View
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import unnamed.BaseSettingCommand.SettingStatus
import unnamed.ResourceIds
import unnamed.TimePickerDialogFragment

class LiftWristSettingsFragment : HealthSettingFragment() {

    override fun getTitleRes(): Int {
        return ResourceIds.health_option_raise_wrist
    }

    override fun isPeriodVisible(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing through observeHealthSettingInfo also seeds the LiveData from cached device
        // info on first use, so the screen can fill before any device event.
        viewModel.observeHealthSettingInfo().observe(viewLifecycleOwner) {
            applyLiftWristInfo(it)
        }
    }

    /**
     * Any missing piece, null info, no lift-wrist model or a status value with no SettingStatus,
     * leaves the screen unchanged. Device bytes are widened to Int, and period is set to 0 since
     * this screen never shows it.
     */
    fun applyLiftWristInfo(info: HealthSettingInfo?) {
        if (info == null) return
        val model = info.liftWristDetection ?: return
        val status = SettingStatus.fromValue(model.status) ?: return
        val startHour = model.startHour
        val startMin = model.startMin
        val endHour = model.endHour
        val endMin = model.endMin
        settingValue.let {
            it.status = status
            it.startHour = startHour.toInt()
            it.startMin = startMin.toInt()
            it.endHour = endHour.toInt()
            it.endMin = endMin.toInt()
            it.period = 0
        }
        HealthOptionsViewModel.tag.log(Log.DEBUG, "${getString(getTitleRes())} 收到数据更新 : $model")
        refreshSettings()
    }

    override fun onStartTimeClick() {
        // The picker opens on the device's stored start time, not on a time already picked but not
        // yet saved.
        val info = viewModel.getDeviceHealthSettingInfo() ?: return
        val model = info.liftWristDetection ?: return
        showTimePicker(
            model.startHour.toInt(),
            model.startMin.toInt(),
            ResourceIds.health_option_raise_wrist_start_time,
            object : TimePickerDialogFragment.OnTimeSelectedListener {
                override fun onTimeSelected(hour: Int, minute: Int) {
                    onStartTimeSelected(hour, minute)
                }
            }
        )
    }

    override fun onEndTimeClick() {
        // As with the start time, the initial end time comes from the device model and nothing
        // opens when that model is missing.
        val info = viewModel.getDeviceHealthSettingInfo() ?: return
        val model = info.liftWristDetection ?: return
        showTimePicker(
            model.endHour.toInt(),
            model.endMin.toInt(),
            ResourceIds.health_option_raise_wrist_end_time,
            object : TimePickerDialogFragment.OnTimeSelectedListener {
                override fun onTimeSelected(hour: Int, minute: Int) {
                    onEndTimeSelected(hour, minute)
                }
            }
        )
    }

    override fun onSave() {
        val info = viewModel.getDeviceHealthSettingInfo() ?: return
        val model = info.liftWristDetection ?: return
        // Equal start and end are separated before the values are copied, so the model never
        // carries an empty window.
        adjustEndTime()
        // The edited Int values are narrowed back to the byte fields the model uses.
        model.let {
            it.status = settingValue.status.value
            it.startHour = settingValue.startHour.toByte()
            it.startMin = settingValue.startMin.toByte()
            it.endHour = settingValue.endHour.toByte()
            it.endMin = settingValue.endMin.toByte()
        }
        // With no connected device configHealthSettings returns early and neither callback method
        // runs.
        viewModel.configHealthSettings(model, object : OperatCallback {
            override fun onSuccess() {
                showSaveResult()
            }

            override fun onError(error: Int) {
                showSaveResult()
            }
        })
    }
}
