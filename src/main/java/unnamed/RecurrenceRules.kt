/*
 * Builds short recurrence rule strings and decides whether a candidate date falls on a recurring
 * series, using either typed repeat settings or a parsed RRULE string. Both matchesSchedule and
 * hasOccurrenceBetween first reject candidates after the until limit, then truncate both times to
 * local midnight with clearTime, then pass the series start and the candidate to the matcher for
 * the frequency. Each matcher measures the distance in its own unit and rejects it when the
 * implied occurrence number exceeds the count. It then requires a non-negative multiple of the
 * interval and, except daily, equal calendar fields.
 */
package unnamed

import com.mivira.sdk.bean.schedule.ScheduleRepeatCountMode
import com.mivira.sdk.bean.schedule.ScheduleRepeatMode
import java.util.Calendar
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.days

/**
 * 重复规则统一工具类
 * 负责解析、校验、匹配所有 RRULE 规则
 */
object RecurrenceRules {

    // ---------------------- 核心校验 ----------------------


    /**
     * 判断两个时间的指定字段是否相同
     */
    fun isSameField(end: Calendar, target: Calendar, field: Int): Boolean {
        return end.get(field) == target.get(field)
    }

    /**
     * Raw difference of field values, not elapsed time: MONTH for January (0) minus December (11)
     * gives -11, so callers add the YEAR difference times 12.
     */
    fun fieldDiff(end: Calendar, target: Calendar, field: Int): Int {
        return end.get(field) - target.get(field)
    }


    // -------------------- 构建 RRULE --------------------

    /**
     * 构建 RRULE 字符串
     */
    fun buildRRule(repeatMode: ScheduleRepeatMode, count: Int): String {
        // A one-off schedule yields an empty rule; otherwise COUNT is appended only for positive
        // counts, so a count of 5 adds ";COUNT=5" and a count of 0 adds nothing.
        if (repeatMode == ScheduleRepeatMode.Once)  return ""
        val sb = StringBuilder()
        sb.append(ScheduleRepeatMode.toDescStr(repeatMode))
        if (count > 0) {
            sb.append(";").append("COUNT=").append(count)
        }
        return sb.toString()
    }




    // ---------------------- 核心匹配 ----------------------

    /**
     * 从后往前匹配
     * 判断【start -> end】是否是周期性时间段
     * 需要【结束时间 -> 开始时间】符合所有规则
     * 匹配流程：
     * 1. 校验是否在有效期内（UNTIL/COUNT）
     * 2. 校验时间步长是否符合 INTERVAL
     * 3. 校验日期字段是否符合 FREQ 规则
     */
    fun matchesSchedule(
        repeatMode: ScheduleRepeatMode,
        interval: Int,
        repeatCountMode: ScheduleRepeatCountMode,
        start: Long,
        end: Long,
    ): Boolean {

        // Only a RepeatUntil mode gives an until limit, and only a RepeatByCount mode with a
        // positive count gives a count limit; any other mode leaves both null, meaning unlimited.
        val rUntil = repeatCountMode as? ScheduleRepeatCountMode.RepeatUntil
        val until = rUntil?.let { listOf(it.year, it.month, it.day, it.hour, it.minute) }
        // 解析截止时间
        val repeatUntilMillis: Long? = until?.let {
            // The stored month is 1-based, so 1 is subtracted for Calendar; seconds and
            // milliseconds are zeroed so the limit is exact to the minute.
            Calendar.getInstance().apply {
                set(it[0], it[1]-1, it[2], it[3], it[4], 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }

        // 解析重复次数
        val repeatCount = (repeatCountMode as? ScheduleRepeatCountMode.RepeatByCount)?.count
            ?.takeIf { it > 0 }

        // 1. 基础条件：必须在截止日期之前
        if (repeatUntilMillis != null && end > repeatUntilMillis) {
            // This compares the raw end time, before it is truncated to midnight, so a candidate
            // later on the until day at a later minute is rejected.
            return false
        }
        // 日期化（清零时分秒）
        val s = Calendar.getInstance().apply {  timeInMillis = start }
        // The names are swapped when calling the matchers: e is the candidate and s is the series
        // start, passed as target.
        val e = Calendar.getInstance().apply {  timeInMillis = end }
        // Truncating both days to midnight makes the day distance a whole number apart from
        // daylight-saving shifts, which the matchers absorb by rounding.
        clearTime(s)
        clearTime(e)
        return when (repeatMode) {
            ScheduleRepeatMode.Once -> {
                CalendarUtils.isSameFields(e, s, listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DATE))
            }
            ScheduleRepeatMode.Daily -> {
                matchesDaily(e, s, repeatCount, interval)
            }

            ScheduleRepeatMode.Weekly -> {
                matchesWeekly(e, s, repeatCount, interval)
            }

            ScheduleRepeatMode.Monthly -> {
                matchesMonthly(e, s, repeatCount, interval)
            }

            ScheduleRepeatMode.Yearly -> {
                matchesYearly(e, s, repeatCount, interval)
            }
        }
    }

    fun matchesDaily(end: Calendar, target: Calendar, repeatCount: Int?, interval: Int): Boolean = run {
        // Rounding absorbs daylight-saving days: a 23-hour gap gives 0.958, which rounds to 1 day.
        val daysDiff = ((end.timeInMillis - target.timeInMillis) / 1.days.inWholeMilliseconds.toDouble()).roundToInt()
        if (repeatCount != null) {
            // Occurrence numbers start at 1 on the start day: with interval 2 and a 6-day gap this
            // is occurrence 4, so a count of 3 rejects it.
            val totalCount = (daysDiff / interval) + 1
            if (totalCount > repeatCount) return false
        }
        // Interval must be positive; 0 makes the division and modulo throw ArithmeticException. A
        // negative gap may pass the count check, since division truncates toward zero, but fails
        // here.
        daysDiff >= 0 && daysDiff % interval == 0
    }

    fun matchesMonthly(end: Calendar, target: Calendar, repeatCount: Int?, interval: Int): Boolean = run {
        // Counts calendar months regardless of day, so 31 January to 31 March is 2.
        val monthDiff = fieldDiff(end, target, Calendar.YEAR) * 12 +
                fieldDiff(end, target, Calendar.MONTH)
        if (repeatCount != null) {
            val totalCount = (monthDiff / interval) + 1
            if (totalCount > repeatCount) return false
        }
        // The day of month must match too, so a series starting on the 31st never matches a month
        // without a 31st.
        monthDiff >= 0 && monthDiff % interval == 0 &&
                isSameField(target, end, Calendar.DAY_OF_MONTH)
    }

    fun matchesWeekly(end: Calendar, target: Calendar, repeatCount: Int?, interval: Int): Boolean = run {
        // Despite its name, this holds whole weeks, not days, because the gap is divided by seven
        // days and rounded.
        val daysDiff = ((end.timeInMillis - target.timeInMillis) / 7.days.inWholeMilliseconds.toDouble()).roundToInt()
        if (repeatCount != null) {
            val totalCount = (daysDiff / interval) + 1
            if (totalCount > repeatCount) return false
        }
        daysDiff >= 0 && daysDiff % interval == 0 &&
                isSameField(target, end, Calendar.DAY_OF_WEEK)
    }

    fun matchesYearly(end: Calendar, target: Calendar, repeatCount: Int?, interval: Int): Boolean = run {
        // Only calendar years are compared, so with interval 1 a 29 February start matches only
        // leap years, through the month and day check below.
        val yearDiff = fieldDiff(end, target, Calendar.YEAR)
        if (repeatCount != null) {
            val totalCount = (yearDiff / interval) + 1
            if (totalCount > repeatCount) return false
        }
        yearDiff >= 0 && yearDiff % interval == 0 &&
                isSameField(target, end, Calendar.MONTH) &&
                isSameField(target, end, Calendar.DAY_OF_MONTH)
    }




    // ---------------------- 工具方法 ----------------------

    fun hasOccurrenceBetween(
        rrule: String,
        start: Long,
        end: Long,
    ): Boolean {
        // An empty rule or one without FREQ is treated as having no occurrences.
        if (rrule.isEmpty()) return false
        val rules = parseRRule(rrule)
        val freq = rules["FREQ"] ?: return false
        val untilStr = rules["UNTIL"]
        val untilMs = untilStr?.let { parseUntilDate(it) }
        // A COUNT of 0 or less is passed through as is, so then no candidate passes the count
        // check.
        val count = rules["COUNT"]?.toIntOrNull()
        // The until limit covers the whole day it names, since parseUntilDate returns that day's
        // last millisecond.
        if (untilMs != null && end > untilMs) return false

        val s = Calendar.getInstance().apply { timeInMillis = start }
        val e = Calendar.getInstance().apply { timeInMillis = end }
        clearTime(s)
        clearTime(e)
        // A missing or non-numeric INTERVAL defaults to 1.
        val interval = rules["INTERVAL"]?.toIntOrNull() ?: 1
        return when (freq) {
            "DAILY" -> matchesDaily(e, s, count, interval)
            "WEEKLY" -> matchesWeekly(e, s, count, interval)
            "MONTHLY" -> matchesMonthly(e, s, count, interval)
            "YEARLY" -> matchesYearly(e, s, count, interval)
            else -> false
        }
    }

    /**
     * 解析 RRULE 字符串为键值对
     */
    fun parseRRule(rRule: String): Map<String, String> {
        // Each part must contain exactly one '=', otherwise it is dropped; for a repeated key the
        // last value wins, so "FREQ=DAILY;COUNT=3" gives FREQ to DAILY and COUNT to 3.
        return rRule.split(';')
            .mapNotNull { part ->
                val pair = part.split('=')
                if (pair.size == 2) pair[0] to pair[1] else null
            }
            .toMap()
    }

    fun getRRuleCount(rRule: String): Int {
        // Returns 0 when COUNT is missing or not a number.
        return parseRRule(rRule)["COUNT"]?.toIntOrNull() ?: 0
    }

    fun getRRuleInterval(rRule: String): Int {
        return parseRRule(rRule)["INTERVAL"]?.toIntOrNull() ?: 1
    }
    fun getRepeatMode(rRule: String): ScheduleRepeatMode {
        // A missing or unknown FREQ maps to Once.
        val freq = parseRRule(rRule)["FREQ"].orEmpty()
        return when(freq) {
            "DAILY" -> ScheduleRepeatMode.Daily
            "WEEKLY" -> ScheduleRepeatMode.Weekly
            "MONTHLY" -> ScheduleRepeatMode.Monthly
            "YEARLY" -> ScheduleRepeatMode.Yearly
            else -> ScheduleRepeatMode.Once
        }
    }

    fun parseUntilDate(untilStr: String): Long {
        var calendar = Calendar.getInstance()
        try {
            // Only the first eight characters are read, as year, month and day; anything after
            // them, such as a time part, is ignored.
            val year = untilStr.substring(0, 4).toInt()
            val month = untilStr.substring(4, 6).toInt() - 1
            val day = untilStr.substring(6, 8).toInt()
            // The limit is set to 23:59:59.999 local time of that day, so the whole day counts as
            // within the limit.
            calendar.set(year, month, day, 23, 59, 59)
            calendar.set(Calendar.MILLISECOND, 999)
            return calendar.timeInMillis
        } catch (e: Exception) {
            // A string too short or not numeric gives no limit at all.
            return Long.MAX_VALUE
        }
    }

    fun clearTime(calendar: Calendar) {
        // Mutates the given Calendar in place, setting it to local midnight of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }
}
