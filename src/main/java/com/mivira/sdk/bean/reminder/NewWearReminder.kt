package com.mivira.sdk.bean.reminder

/** A reminder kept on the watch: its titles, its wire form and its identity. */
abstract class NewWearReminder {
    var title: String = ""
    var subTitle: String = ""
    /** The reminder's setting rows, shown and edited in this order. */
    val configList: MutableList<ReminderConfig> = ArrayList()

    abstract fun format(): ByteArray
    abstract fun uuid(): String
    abstract fun reminderType(): ReminderType
    abstract fun isSubTitleBuiltIn(): Boolean
}
