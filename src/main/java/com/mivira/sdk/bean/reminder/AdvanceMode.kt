package com.mivira.sdk.bean.reminder

/**
 * How long before the reminder time the watch reminds. The value (two bytes on the wire) is the
 * count of days or of minutes; the RemindSelect sent beside it says which.
 */
sealed class AdvanceMode(val value: Int) {

    object NoAdvance : AdvanceMode(0)

    object OneDay : AdvanceMode(1)

    object TwoDays : AdvanceMode(2)

    object ThreeDays : AdvanceMode(3)

    object OneWeek : AdvanceMode(7)

    object FiveMinutes : AdvanceMode(5)

    object TenMinutes : AdvanceMode(10)

    object FifteenMinutes : AdvanceMode(15)

    object ThirtyMinutes : AdvanceMode(30)

    companion object {

        fun getAdvanceModeInDay(days: Int): AdvanceMode {
            return listOf(OneDay, TwoDays, ThreeDays, OneWeek).firstOrNull { it.value == days } ?: NoAdvance
        }

        fun getAdvanceModeInMinute(minutes: Int): AdvanceMode {
            return listOf(FiveMinutes, TenMinutes, FifteenMinutes, ThirtyMinutes).firstOrNull { it.value == minutes } ?: NoAdvance
        }
    }
}
