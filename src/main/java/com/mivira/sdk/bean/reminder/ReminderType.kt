/*
 * Maps reminder kinds to the one-byte type codes used in reminder records.
 */
package com.mivira.sdk.bean.reminder

sealed class ReminderType(val code: Int) {

    object None : ReminderType(0)

    object CommemorationDay : ReminderType(1)

    object Birthday : ReminderType(2)

    object Meeting : ReminderType(3)

    companion object {

        /**
         * Any code other than 1, 2 or 3, including 0 and negative codes, gives None.
         */
        fun getReminderType(code: Int): ReminderType {
            if (code == CommemorationDay.code) {
                return CommemorationDay
            }
            if (code == Birthday.code) {
                return Birthday
            }
            if (code == Meeting.code) {
                return Meeting
            }
            return None
        }
    }
}
