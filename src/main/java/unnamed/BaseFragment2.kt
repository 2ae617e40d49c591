package unnamed

import androidx.fragment.app.Fragment
import java.util.Calendar

/**
 * The health charts' base: the day shown (getCurrentCalendar, under its other names) and the day
 * picked (updateDate, under its other names), and the chart's time type (1 day, 2 week, 3 month,
 * 4 year; others read as a day), asked for under several names.
 */
abstract class BaseFragment2 : Fragment() {
    open fun getCurrentCalendar(): Calendar = getSelectedCalendar()
    open fun getSelectedCalendar(): Calendar = Calendar.getInstance()
    open fun updateDate(year: Int, month: Int, day: Int) = onDateSelected(year, month, day)
    open fun onDateSelected(year: Int, month: Int, day: Int) = updateSelectedDate(year, month, day)
    open fun updateSelectedDate(year: Int, month: Int, day: Int) {}
    open fun getDataType(): Int = 1
    open fun getChartStyle(): Int = getDataType()
    open fun getTimeType(): Int = getChartStyle()
    open fun getCalendarType(): Int = getTimeType()
    open fun getDateType(): Int = getTimeType()
}
