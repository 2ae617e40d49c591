/*
 * Base for wearable reminders; subclasses supply title and subtitle, and the reminder hour and
 * minute start at zero.
 */
package com.mivira.fit.bean.remind

abstract class NewWearReminder {
    abstract fun title() : String
    abstract fun subTitle() : String
    abstract fun isSubTitleBuiltIn() : Boolean

    var reminderHour = 0
    var reminderMinute = 0
}
