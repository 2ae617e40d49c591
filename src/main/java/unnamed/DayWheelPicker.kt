/*
 * Builds the day column of a wheel picker: one label for each day of the month held by
 * getTimeInMillis(). When that value is 0 it uses the current month instead, so a 30-day month
 * yields labels for 1 to 30.
 */
package unnamed

import java.util.Calendar

class DayWheelPicker : WheelPicker() {

    override fun getItems(): Array<String> {
        val calendar = Calendar.getInstance()
        if (getTimeInMillis() != 0L) {
            calendar.timeInMillis = getTimeInMillis()
        }
        // One entry per day of the selected month, starting at 1
        return Array(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) { CommonUtils.padTwoDigits(it + 1) }
    }

    override fun getInitialIndex(): Int = 2
    override fun getVisibleCount(): Int = 3

    companion object {
        fun create(): DayWheelPicker {
            return DayWheelPicker()
        }
    }
}
