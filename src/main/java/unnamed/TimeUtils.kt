@file:JvmName("TimeUtils")

package unnamed

import java.util.Calendar
import java.util.GregorianCalendar

val INVALID_VALUE = -1
val EMPTY_BYTES = ByteArray(0)

/**
 * month is 1 to 12 and is shifted to Calendar's 0-based month. Milliseconds are cleared so equal
 * inputs give equal timestamps in the local time zone.
 */
fun toTimestamp(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Long {
    return GregorianCalendar().run {
        set(Calendar.MILLISECOND, 0)
        set(year, month - 1, day, hour, minute, second)
        time.time
    }
}
