package com.jieli.healthaide.ui.device.health

import androidx.lifecycle.LiveData
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.PickerDialogFragment

// The names the reminder pages use for HealthOptionsViewModel's members.

/** The sedentary reminder as the watch last reported it; asks the watch while nothing has arrived. */
fun HealthOptionsViewModel.getSedentaryLiveData(): LiveData<HealthSettingValue> {
    if (sedentaryLiveData.value == null) querySedentaryReminder()
    return sedentaryLiveData
}

/** The drink-water reminder as the watch last reported it; asks the watch while nothing has arrived. */
fun HealthOptionsViewModel.getDrinkWaterLiveData(): LiveData<HealthSettingValue> {
    if (drinkWaterLiveData.value == null) queryDrinkWaterReminder()
    return drinkWaterLiveData
}

fun HealthOptionsViewModel.Companion.logger() = tag

/** The interval picker's step (PickerDialogFragment's increment). */
fun PickerDialogFragment.setStep(step: Int) = setIncrement(step)
