package unnamed

import android.content.Context
import com.mivira.sdk.bean.reminder.ReminderType

/** The default title of each reminder type, asked for as AppInfoProvider.getTitleProvider(). */
object ReminderTitleProvider {
    fun getReminderTitle(context: Context, reminderType: ReminderType): String = when (reminderType) {
        ReminderType.CommemorationDay -> context.getString(R.string.reminder_commemoration_day)
        ReminderType.Birthday -> context.getString(R.string.reminder_birthday)
        ReminderType.Meeting -> context.getString(R.string.reminder_meeting)
        ReminderType.None -> ""
    }
}
