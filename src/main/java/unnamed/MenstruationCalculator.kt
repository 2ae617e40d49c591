/*
 * Works out the menstrual phase, and the day within that phase, for a given date. It uses the
 * stored cycle start date, the cycle length (period) and the menstrual length (duration).
 * calculatePhase zeroes the time of day on both calendars and takes the rounded whole-day gap
 * between them. It folds that gap into a position within one cycle, then maps the position to a
 * phase.
 */
package unnamed

import com.mivira.sdk.bean.health.womenhealth.MenstruationPhase
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue

object MenstruationCalculator {

    private fun Calendar.clearTime() {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    fun calculatePhase(
        today: Calendar,
        womenHealthData: WomenHealthData
    ): Pair<MenstruationPhase, Int> {
        val menstrualStartYear = womenHealthData.year
        val menstrualStartMonth = womenHealthData.month
        val menstrualStartDay = womenHealthData.day
        val period = womenHealthData.period
        val duration = womenHealthData.duration
        val historyMenstrualStart = DateInfo(
            year = menstrualStartYear,
            month = menstrualStartMonth,
            day = menstrualStartDay
        ).toCalendar().apply { clearTime() }
        // This changes the caller's Calendar in place. Rounding the millisecond gap below absorbs
        // a daylight-saving hour.
        today.apply { clearTime() }

        val isBeforeHistoryMenstrualStart = today.before(historyMenstrualStart)

        val daysDiff =
            Math.round((today.time.time - historyMenstrualStart.time.time) / TimeUnit.DAYS.toMillis(1).toDouble())
                .absoluteValue

        var daysOfPeriod = daysDiff.toInt() % period
        // For dates before the start, this counts forward to the same cycle position. For example,
        // with period 28 and a date 3 days before the start, 3 becomes 25.
        if (isBeforeHistoryMenstrualStart && daysOfPeriod != 0) {
            daysOfPeriod = period - daysOfPeriod
        }

        // Menstrual is checked before the fixed 10..19 ovulation window. For example, position 12
        // gives Ovulation day 3, and position 25 gives Safety day 6.
        return when {
            daysOfPeriod < duration -> MenstruationPhase.Menstrual to daysOfPeriod + 1

            daysOfPeriod in 10..19 -> MenstruationPhase.Ovulation to daysOfPeriod - 9

            daysOfPeriod < 10 -> MenstruationPhase.Safety to daysOfPeriod - duration + 1

            else -> MenstruationPhase.Safety to daysOfPeriod - 18 - 1
        }
    }


}
