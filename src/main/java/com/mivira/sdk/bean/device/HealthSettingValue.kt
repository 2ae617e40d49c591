/*
 * Holds a mutable health-monitoring schedule: a SettingStatus, a start and end time in hours and
 * minutes, and a period. The byte constructor widens watch bytes to Int, and Byte.toInt
 * sign-extends values above 127.
 */
package com.mivira.sdk.bean.device

import unnamed.SettingStatus

data class HealthSettingValue(
    var status: SettingStatus,
    var startHour: Int,
    var startMin: Int,
    var endHour: Int,
    var endMin: Int,
    var period: Int
){
    /** From the watch's bytes. */
    constructor(status: SettingStatus, startHour: Byte, startMin: Byte, endHour: Byte, endMin: Byte, period: Int) :
        this(status, startHour.toInt(), startMin.toInt(), endHour.toInt(), endMin.toInt(), period)

    companion object{
        // Builds a fresh default on each call: status Close, window 08:00 to 22:00, period 120 (60
        // * 2).
        fun create(): HealthSettingValue {
            return HealthSettingValue(
                status = SettingStatus.Close,
                startHour = 8,
                startMin = 0,
                endHour = 22,
                endMin = 0,
                period = 60 * 2,
            )
        }
    }
}
