package unnamed

import com.mivira.sdk.bean.schedule.ScheduleRepeatCountMode
import com.mivira.sdk.bean.schedule.ScheduleRepeatMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RecurrenceRulesTest {
    private fun day(y: Int, m: Int, d: Int, h: Int = 9): Long =
        Calendar.getInstance().apply { set(y, m - 1, d, h, 30, 0) }.timeInMillis

    @Test
    fun weeklyRuleMatchesSameWeekdayWithinCount() {
        val rule = RecurrenceRules.buildRRule(ScheduleRepeatMode.Weekly, 3)
        assertEquals("FREQ=WEEKLY;COUNT=3", rule)
        val start = day(2026, 12, 1)
        assertTrue(RecurrenceRules.hasOccurrenceBetween(rule, start, day(2026, 12, 15, 18)))
        assertFalse(RecurrenceRules.hasOccurrenceBetween(rule, start, day(2026, 12, 16)))   // other weekday
        assertFalse(RecurrenceRules.hasOccurrenceBetween(rule, start, day(2026, 12, 22)))   // fourth time
        assertEquals(ScheduleRepeatMode.Weekly, RecurrenceRules.getRepeatMode(rule))
        assertEquals(ScheduleRepeatMode.Yearly, RecurrenceRules.getRepeatMode("FREQ=YEARLY"))
    }

    @Test
    fun repeatUntilEndsTheSeries() {
        val until = ScheduleRepeatCountMode.RepeatUntil(2027, 1, 10, 0, 0)
        val start = day(2026, 12, 1)
        assertTrue(RecurrenceRules.matchesSchedule(ScheduleRepeatMode.Monthly, 1, until, start, day(2027, 1, 1)))
        assertFalse(RecurrenceRules.matchesSchedule(ScheduleRepeatMode.Monthly, 1, until, start, day(2027, 2, 1)))
        assertFalse(RecurrenceRules.matchesSchedule(ScheduleRepeatMode.Daily, 2, until, start, day(2026, 12, 4)))
    }

    @Test
    fun daysCountWholeAcrossADaylightSavingSwitchAndCountZeroHasNoEnd() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")) // clocks go forward on 2026-03-08
        try {
            assertTrue(RecurrenceRules.hasOccurrenceBetween("FREQ=DAILY;INTERVAL=2", day(2026, 3, 7), day(2026, 3, 9)))
        } finally {
            TimeZone.setDefault(zone)
        }
        val unlimited = ScheduleRepeatCountMode.RepeatByCount(0)
        assertTrue(RecurrenceRules.matchesSchedule(ScheduleRepeatMode.Daily, 1, unlimited, day(2026, 12, 1), day(2026, 12, 30)))
    }
}
