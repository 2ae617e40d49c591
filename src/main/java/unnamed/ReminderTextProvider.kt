/*
 * Declares how the reminder title and a per-type description text are obtained from a Context.
 */
package unnamed

import android.content.Context
import com.mivira.sdk.bean.reminder.ReminderType

// Text provider for reminder strings.
interface ReminderTextProvider {
    fun getTitle(context: Context): String
    fun getDescription(context: Context, reminderType: ReminderType): String
}
