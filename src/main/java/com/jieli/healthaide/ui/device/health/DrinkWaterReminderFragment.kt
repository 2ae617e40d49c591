/*
 * Edits the drink-water reminder. Each non-null update from the view model's drink-water data
 * copies the status, the start and end times and the period into the inherited settingValue, then
 * redraws. The start-time, end-time and period pickers write the user's choices back into that
 * same settingValue. Saving hands this shared settingValue to the view model, so picker edits made
 * after the last update are what get saved.
 */
package com.jieli.healthaide.ui.device.health

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import unnamed.PeriodPickerDialogFragment
import unnamed.StringRes

class DrinkWaterReminderFragment : HealthSettingFragment(), View.OnClickListener {

    override fun getTitleRes() = StringRes.drinkWaterReminderTitle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getDrinkWaterLiveData().observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            settingValue.status = data.status
            settingValue.startHour = data.startHour
            settingValue.startMin = data.startMin
            settingValue.endHour = data.endHour
            settingValue.endMin = data.endMin
            settingValue.period = data.period
            HealthOptionsViewModel.logger().log(
                Log.DEBUG,
                "${getString(getTitleRes())} 收到数据更新 : $data"
            )
            refreshSettings()
        }
    }

    override fun onEndTimeClick() {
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
        ) { picker ->
            settingValue.period = picker
            HealthOptionsViewModel.logger()
                .log(
                    Log.DEBUG,
                    "${getString(getTitleRes())} 选中间隔 : $picker"
                )
            refreshSettings()
        }.apply { setStep(30) }.show(childFragmentManager, "set_drink_water_period")
    }

    override fun onSave() {
        // checkEndTime runs first, so whatever it does to settingValue happens before the view
        // model receives it.
        checkEndTime()
        viewModel.saveDrinkWaterSettings(settingValue)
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
