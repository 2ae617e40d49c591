/*
 * Month-range trend fragment. It fixes the numeric settings that BaseTrendFragment asks for and
 * turns each timestamp label into a localized month label.
 */
package unnamed

import java.util.Calendar
import java.util.Date

class BloodSugarMonthFragment : BaseTrendFragment() {
    override fun getCalendarType(): Int {
        return 3
    }

    override fun getTimeUnit(): Int {
        return 1
    }

    override fun getColumnWidth(): Int {
        return 8
    }

    override fun getChartType(): Int {
        return 4
    }

    /**
     * Returns "" when parsing fails. Otherwise Calendar.MONTH, which runs from 0 for January to
     * 11, indexes primaryLabels, so that array needs twelve entries.
     */
    override fun formatTimeLabel(time: String): String? {
        val date: Date? = CommonUtils.parseTimestamp(time)
        if (date == null) {
            return ""
        }
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTime(date)
        val index: Int = calendar.get(Calendar.MONTH)
        return LocalizedStringArrays.primaryLabels(requireContext())[index]
    }

    override fun getAxisLabels(): Array<String> {
        return LocalizedStringArrays.secondaryLabels(requireContext())
    }

    companion object {
        fun createInstance(): BloodSugarMonthFragment {
            return BloodSugarMonthFragment()
        }
    }
}
