/*
 * Stateless helpers over java.util.Calendar that read fields, compare instants by chosen fields,
 * build day boundaries and week arrays, and do simple date arithmetic. Instants given as epoch
 * millis are read through Calendar.getInstance(), so the default time zone and locale decide the
 * field values. Month numbers passed in or returned here are 1-based and are converted to and from
 * Calendar's 0-based MONTH.
 */
package unnamed

import java.util.Calendar
import java.util.Locale

object CalendarUtils {
    /**
     * Get hour and minute
     *
     * @return [Pair]
     */
    fun getHourAndMinute(calendar: Calendar): Pair<Int, Int> {
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        return Pair(hour, minute)
    }

    /**
     * Get year, month and day
     *
     * @return [Triple]
     */
    fun getYearMonthDay(calendar: Calendar): Triple<Int, Int, Int> {
        val year = calendar[Calendar.YEAR]
        // Calendar.MONTH is 0-based, so January (0) is returned as 1; startOfDate and endOfDate
        // subtract 1 again.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        return Triple(year, month, day)
    }

    fun isSameByFields(
        calendarTime1: Long,
        calendarTime2: Long,
        compareParts: List<Int>
    ): Boolean {
        val calendar1 = Calendar.getInstance().apply { timeInMillis = calendarTime1 }
        val calendar2 = Calendar.getInstance().apply { timeInMillis = calendarTime2 }
        return isSameFields(calendar1, calendar2, compareParts)
    }

    fun isSameFields(
        calendarA: Calendar,
        calendarB: Calendar,
        compareParts: List<Int>
    ): Boolean {
        if (compareParts.isNullOrEmpty()) return true // nothing to compare
        // Returns at the first field that differs, so the order of compareParts changes only how
        // soon it returns, not the result.
        for (part in compareParts) {
            if (calendarA.get(part) != calendarB.get(part)) return false
        }
        return true
    }

    fun isSameMinute(calendarTime1: Long, calendarTime2: Long): Boolean {
        // Compares every field from YEAR down to MINUTE, so 10:05:00 and 10:05:59 on the same day
        // match, while the same minute on different days does not.
        return isSameByFields(
            calendarTime1,
            calendarTime2,
            listOf(
                Calendar.YEAR,
                Calendar.MONTH,
                Calendar.DATE,
                Calendar.HOUR_OF_DAY,
                Calendar.MINUTE
            )
        )
    }

    /**
     * format duration
     *
     * @param duration in seconds
     * @return time format [hh:mm:ss]
     */
    fun formatDuration(duration: Long): String {
        // Hours are not wrapped at 24: 3725 s splits into 1, 2 and 5 and formats as 01:02:05,
        // while 90000 s gives 25:00:00.
        val hour = duration / 3600
        val minute = duration / 60 % 60
        val second = duration % 60
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second)
    }

    /**
     * Get days in month
     *
     * @param isLeapYear whether is leap year
     * @param month      month
     */
    fun getDaysInMonth(isLeapYear: Boolean, month: Int): Int {
        // Month is 1-based; any value outside 1..12 gives 0 rather than an error.
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            4, 6, 9, 11 -> 30
            2 -> if (isLeapYear) 29 else 28
            else -> 0
        }
    }

    /**
     * Get current week days
     */
    fun getCurrentWeek(): Array<Calendar?> {
        val calendar = Calendar.getInstance()
        return getWeekDays(calendar)
    }

    fun getWeekDays(calendar: Calendar): Array<Calendar?> {
        // Changes the caller's calendar to midnight before cloning, so each returned day starts at
        // 00:00:00.000 and the argument is modified too.
        clearTime(calendar)
        val weekDays = intArrayOf(
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
            Calendar.SUNDAY
        )
        val result = arrayOfNulls<Calendar>(7)
        for (i in result.indices) {
            val c = calendar.clone() as Calendar
            // With Monday as the first day, setting DAY_OF_WEEK resolves inside the
            // Monday-to-Sunday week that holds the date, so index 0 is that Monday and index 6
            // that Sunday.
            c.firstDayOfWeek = Calendar.MONDAY
            c[Calendar.DAY_OF_WEEK] = weekDays[i]
            result[i] = c
        }
        return result
    }

    /**
     * Whether it's leap year
     *
     * @param year year
     * @return yes or no
     */
    fun isLeapYear(year: Int): Boolean {
        // Gregorian rule: 2000 is leap because it divides by 400, 1900 is not because it divides
        // by 100 but not by 400, and 2024 is because it divides by 4 only.
        return year % 100 == 0 && year % 400 == 0 || year % 100 != 0 && year % 4 == 0
    }

    fun clearTime(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    fun startOfDay(timestamp: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * The default calendar is lenient, so a day past the end of the month rolls forward, for
     * example April 31 becomes May 1.
     */
    fun endOfDate(year: Int, month: Int, day: Int): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DATE, day)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }
    }

    fun startOfDate(year: Int, month: Int, day: Int): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DATE, day)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * Gives 23:59:59.999 today, the inclusive upper bound that pairs with startOfToday.
     */
    fun endOfToday(): Calendar {
        val instance = Calendar.getInstance()
        val yearMonthDay = getYearMonthDay(instance)
        return endOfDate(yearMonthDay.first, yearMonthDay.second, yearMonthDay.third)
    }

    fun startOfToday(): Calendar {
        val instance = Calendar.getInstance()
        val yearMonthDay = getYearMonthDay(instance)
        return startOfDate(yearMonthDay.first, yearMonthDay.second, yearMonthDay.third)
    }
}
