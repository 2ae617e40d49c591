package com.mivira.sdk.bean.ui.entity

/** Latest readings shown for the selected watch; times are epoch milliseconds. */
typealias Battery = com.mivira.fit.bean.watch.Battery

data class HeartRateEntity(var leftTime: Long = 0, var rightTime: Long = 0, var lastHeartBeat: Int = 0)

data class StepEntity(var steps: Int = 0, var distance: Int = 0, var heatQuantity: Int = 0)

data class BloodOxygenEntity(var leftTime: Long = 0, var bloodOxygen: Int = 0)

data class BloodPressureEntity(var leftTime: Long = 0, var lowPressure: Int = 0, var highPressure: Int = 0)

data class SleepEntity(var time: Long = 0, var lightSleepMinutes: Int = 0, var deepSleepMinutes: Int = 0, var totalSleepMinutes: Int = 0)

data class BloodSugarEntity(var time: Long = 0, var bloodSugarValue: Int = 0, var status: Int = 0, var timeProperty: Int = 0)

data class WeightEntity(var leftTime: Long = 0, var weight: Float = 0f)
