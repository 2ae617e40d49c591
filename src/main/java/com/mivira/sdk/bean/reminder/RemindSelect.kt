package com.mivira.sdk.bean.reminder

/**
 * Which choice a reminder field offers: repeat by date or by count, advance in days or in minutes,
 * or the reminder type itself. The repeat and advance codes go on the wire before their mode.
 */
sealed class RemindSelect(val code: Int) {

    object RepeatInDate : RemindSelect(0)

    object RepeatInCount : RemindSelect(1)

    object AdvanceInDay : RemindSelect(0)

    object AdvanceInMinute : RemindSelect(1)

    object ReminderType : RemindSelect(2)

    companion object {

        /** The repeat select of a wire code; null for any other code. */
        fun getRepeatSelect(code: Int): RemindSelect? {
            if (code == RepeatInDate.code) {
                return RepeatInDate
            }
            if (code == RepeatInCount.code) {
                return RepeatInCount
            }
            return null
        }

        /** The advance select of a wire code; null for any other code. */
        fun getAdvanceSelect(code: Int): RemindSelect? {
            if (code == AdvanceInDay.code) {
                return AdvanceInDay
            }
            if (code == AdvanceInMinute.code) {
                return AdvanceInMinute
            }
            return null
        }
    }
}
