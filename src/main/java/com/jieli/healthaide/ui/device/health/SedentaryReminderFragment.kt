/*
 * Edits the sedentary reminder the same way the drink-water screen does, but it reads the view
 * model's sedentary data and saves through saveSedentarySettings. Each non-null update overwrites
 * the inherited settingValue and redraws. The start-time, end-time and period pickers write into
 * that same settingValue, and onSave passes it on after checkEndTime.
 */
package com.jieli.healthaide.ui.device.health

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import unnamed.PeriodPickerDialogFragment
import unnamed.StringRes

class SedentaryReminderFragment : HealthSettingFragment(), View.OnClickListener {
    override fun getTitleRes(): Int {
        return StringRes.sedentaryReminderTitle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getSedentaryLiveData().observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            settingValue.status = data.status
            settingValue.startHour = data.startHour
            settingValue.startMin = data.startMin
            settingValue.endHour = data.endHour
            settingValue.endMin = data.endMin
            settingValue.period = data.period
            HealthOptionsViewModel.logger()
                .log(Log.DEBUG, "${getString(getTitleRes())} 收到数据更新 : $data")
            refreshSettings()
        }
    }


    override fun onEndTimeClick() {
        // The picker opens on the current end time and routes the choice through the inherited
        // onEndTimeSelected.
        showTimePicker(
            settingValue.endHour,
            settingValue.endMin,
            StringRes.endTimeTitle
        ) { hour, min ->
            onEndTimeSelected(hour, min)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onPeriodClick() {
        val minuteText = getString(StringRes.minuteUnit)
        PeriodPickerDialogFragment.newInstance(
            30,
            690,
            if (settingValue.period in 30..690 && settingValue.period % 30 == 0) settingValue.period else 60,
            getString(StringRes.periodTitle),
            minuteText
        ) { period ->
            settingValue.period = period
            HealthOptionsViewModel.logger()
                .log(Log.DEBUG, "${getString(getTitleRes())} 选中间隔 : $period")
            refreshSettings()
        }.apply { setStep(30) }.show(childFragmentManager, "set_sedentary_period")
    }

    override fun onSave() {
        checkEndTime()
        viewModel.saveSedentarySettings(settingValue)
        showSaveResult()
    }

    override fun onStartTimeClick() {
        showTimePicker(
            settingValue.startHour,
            settingValue.startMin,
            StringRes.startTimeTitle
        ) { hour, min ->
            onStartTimeSelected(hour, min)
        }
    }
}
