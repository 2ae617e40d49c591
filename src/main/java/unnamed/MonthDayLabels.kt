/*
 * Supplies one label per day of the selected month, or of the current month when no time is
 * selected, with seven items visible and index 3 as the default.
 */
package unnamed

import java.util.Calendar

class MonthDayLabels : BaseTrendFragment() {

    override fun getVisibleItemCount(): Int = 7

    override fun getDefaultIndex(): Int = 3

    override fun getItems(): Array<String> {
        val calendar: Calendar = Calendar.getInstance()
        if (selectedTime != 0L) {
            calendar.timeInMillis = selectedTime
        }
        val month = calendar[Calendar.MONTH] + 1
        val maxDay = calendar.getActualMaximum(Calendar.DATE)
        // Example: February 2024 gives 29 labels, 02/01 through 02/29. MONTH is zero-based, hence
        // the +1.
        return Array(maxDay) { index -> CommonUtils.padTwoDigits(month) + "/" + CommonUtils.padTwoDigits(index + 1) }
    }

    override fun getItemType(): Int = 2

    companion object {
        fun create(): MonthDayLabels = MonthDayLabels()
    }
}
