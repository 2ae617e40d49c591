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
import unnamed.am2

/**
 * Each instance builds its own holders, starting from default entities and empty lists.
 */
class WatchData {

    val stepData = am2(StepEntity())

    val heartRateData = am2(HeartRateEntity())

    val bloodOxygenData = am2(BloodOxygenEntity())

    val bloodPressureData = am2(BloodPressureEntity())

    val sleepData = am2(SleepEntity())

    val bloodSugarData = am2(BloodSugarEntity())

    val batteryData = am2(Battery())

    /**
     * The type argument is needed because an empty arrayListOf() gives nothing to infer from.
     */
    val sportTotalData = am2<ArrayList<SportDataTotal>>(arrayListOf())

    val reminderListData = am2<ArrayList<NewWearReminder>>(arrayListOf())

    companion object {


        // These live in the companion, so one set is shared by every WatchData instance rather
        // than built per instance.
        val stepEmpty = am2(StepEntity())
        val heartRateEmpty = am2(HeartRateEntity())
        val bloodOxygenEmpty = am2(BloodOxygenEntity())
        val bloodPressureEmpty = am2(BloodPressureEntity())
        val sleepEmpty = am2(SleepEntity())
        val bloodSugarEmpty = am2(BloodSugarEntity())
        val sportTotalEmpty = am2<ArrayList<SportDataTotal>>(arrayListOf())
        val reminderListEmpty = am2<ArrayList<NewWearReminder>>(arrayListOf())

        val batteryEmpty = am2(Battery())
    }


}
