/*
 * Base for date-based reminders: title and subtitle are empty and not built in, and the mode and
 * date fields all start at zero.
 */
package com.mivira.fit.bean.remind.date

import com.mivira.fit.bean.remind.NewWearReminder

abstract class AbstractDateReminder : NewWearReminder() {

    override fun isSubTitleBuiltIn(): Boolean = false
    override fun subTitle(): String = ""
    override fun title() : String = ""

    /**
     * Both modes are plain ints; this class checks no range for them.
     */
    var remindMode = 0
    var repeatMode = 0

    var reminderDate = 0
    var reminderMonth = 0
    var reminderYear = 0
}
