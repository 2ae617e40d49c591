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
    companion object{
        /**
         * Builds a new mutable instance each call: closed, 08:00 to 22:00, period 120.
         */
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
