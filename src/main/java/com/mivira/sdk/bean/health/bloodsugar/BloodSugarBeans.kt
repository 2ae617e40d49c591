package com.mivira.sdk.bean.health.bloodsugar

typealias BloodSugarData = com.mivira.fit.health.entity.BloodSugarData

/** Where a blood-sugar reading falls against the range for its time of day. */
enum class BloodSugarValueState { Low, Normal, High }

/**
 * Classifies a reading. Values are in tenths of mmol/L as the watch and the database keep them
 * (56 = 5.6 mmol/L). Below 3.9 is low; the upper bound is 6.1 before meals and at fasting, 7.8
 * after meals and at bedtime, 11.1 for an ordinary (random) reading.
 */
object ValueStateAlgorithm {
    @JvmStatic
    fun calcBloodSugarValueState(valueMmolPerL: Int, property: unnamed.TimeProperty): BloodSugarValueState {
        val high = when (property) {
            unnamed.TimeProperty.Ordinary -> 111
            unnamed.TimeProperty.BeforeBreakfast, unnamed.TimeProperty.BeforeLunch, unnamed.TimeProperty.BeforeDinner -> 61
            else -> 78
        }
        return when {
            valueMmolPerL < 39 -> BloodSugarValueState.Low
            valueMmolPerL > high -> BloodSugarValueState.High
            else -> BloodSugarValueState.Normal
        }
    }
}
