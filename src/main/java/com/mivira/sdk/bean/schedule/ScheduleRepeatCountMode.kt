/*
 * Gives a repeat limit either as a count or as a year-to-minute end point.
 */
package com.mivira.sdk.bean.schedule

/**
 * @desc 循环模式
 */
sealed class ScheduleRepeatCountMode {
    data class RepeatByCount(val count: Int) : ScheduleRepeatCountMode()
    data class RepeatUntil(
        val year: Int,
        val month: Int,
        val day: Int,
        val hour: Int,
        val minute: Int
    ) : ScheduleRepeatCountMode()
}
