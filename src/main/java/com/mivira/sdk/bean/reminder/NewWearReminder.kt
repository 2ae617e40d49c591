package com.mivira.sdk.bean.reminder

/** A reminder kept on the watch: its titles, its wire form and its identity. */
abstract class NewWearReminder {
    var title: String = ""
    var subTitle: String = ""

    abstract fun format(): ByteArray
    abstract fun uuid(): String
    abstract fun reminderType(): ReminderType
    abstract fun isSubTitleBuiltIn(): Boolean
}
