/*
 * Orders date reminders by ascending comparableTime, earliest first.
 */
package unnamed

import com.mivira.sdk.bean.reminder.date.DateReminder

class ReminderComparator : Comparator<DateReminder> {
    override fun compare(o1: DateReminder, o2: DateReminder): Int {
        return o1.comparableTime().compareTo(o2.comparableTime())
    }
}
