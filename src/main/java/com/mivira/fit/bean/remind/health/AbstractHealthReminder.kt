/*
 * Base for time-window health reminders: title and subtitle are empty and not built in, and it
 * adds start and end times plus an hour interval, all zero or off by default.
 */
package com.mivira.fit.bean.remind.health

import com.mivira.fit.bean.remind.NewWearReminder

abstract class AbstractHealthReminder : NewWearReminder() {

    override fun isSubTitleBuiltIn(): Boolean = false
    override fun subTitle(): String = ""
    override fun title() : String = ""

    var reminderStartHour = 0
    var reminderStartMinute = 0
    var reminderEndHour = 0
    var reminderEndMinute = 0
    /**
     * intervalHours is kept even when intervalEnable is false; nothing here ties the two together.
     */
    var intervalHours = 0
    var intervalEnable = false
}
