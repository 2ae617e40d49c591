/*
 * Holds one watch's step, heart rate, blood oxygen, blood pressure, sleep, blood sugar, battery,
 * sport total and reminder data, each in its own MutableLiveData so observers see updates. Every
 * instance starts with newly built default entities or empty lists. The companion keeps a second
 * set of holders, one per instance field, shared by all instances.
 */
package com.mivira.sdk.bean.device

import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.ui.entity.Battery
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import com.mivira.sdk.bean.ui.entity.StepEntity
import androidx.lifecycle.MutableLiveData

class WatchData {

    /**
     * Each holder starts with a default entity, so its value is non-null until something sets it
     * otherwise.
     */
    val stepData = MutableLiveData(StepEntity())

    val heartRateData = MutableLiveData(HeartRateEntity())

    val bloodOxygenData = MutableLiveData(BloodOxygenEntity())

    val bloodPressureData = MutableLiveData(BloodPressureEntity())

    val sleepData = MutableLiveData(SleepEntity())

    val bloodSugarData = MutableLiveData(BloodSugarEntity())

    val batteryData = MutableLiveData(Battery())

    /**
     * List holders start with an empty ArrayList rather than null, so readers can iterate before
     * any data is posted.
     */
    val sportTotalData = MutableLiveData<ArrayList<SportDataTotal>>(arrayListOf())

    val reminderListData = MutableLiveData<ArrayList<NewWearReminder>>(arrayListOf())

    companion object {


        // Companion holders are single objects shared by every WatchData, so a value set on one
        // reaches all of its observers.
        val stepEmpty = MutableLiveData(StepEntity())
        val heartRateEmpty = MutableLiveData(HeartRateEntity())
        val bloodOxygenEmpty = MutableLiveData(BloodOxygenEntity())
        val bloodPressureEmpty = MutableLiveData(BloodPressureEntity())
        val sleepEmpty = MutableLiveData(SleepEntity())
        val bloodSugarEmpty = MutableLiveData(BloodSugarEntity())
        val sportTotalEmpty = MutableLiveData<ArrayList<SportDataTotal>>(arrayListOf())
        val reminderListEmpty = MutableLiveData<ArrayList<NewWearReminder>>(arrayListOf())

        val batteryEmpty = MutableLiveData(Battery())
    }


}
