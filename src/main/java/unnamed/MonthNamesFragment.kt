/*
 * Chart fragment that returns fixed settings to BloodSugarChartFragment and labels each timestamp
 * by the name of its month from a localized array.
 */
package unnamed

import java.util.Calendar

class MonthNamesFragment : BloodSugarChartFragment() {

    companion object {
        fun newInstance(): MonthNamesFragment = MonthNamesFragment()
        fun create() = newInstance()
    }

    override fun getChartKind(): Int = 4

    override fun getRangeType(): Int {
        return 4
    }

    override fun getDefaultRange(): Int {
        return 1
    }

    override fun formatDate(timestamp: String): String {
        // A timestamp that fails to parse gives an empty label instead of an error.
        val date = CommonUtils.parseTimestamp(timestamp) ?: return ""
        val calendar = Calendar.getInstance().apply { time = date }
        // Calendar.MONTH is zero-based, so a March date gives 2 and picks the third entry. The
        // array needs twelve entries.
        val month = calendar.get(Calendar.MONTH)
        return LocalizedStringArrays.primaryLabels(requireContext())[month]
    }

    override fun getCategories(): Array<String> {
        return LocalizedStringArrays.secondaryLabels(requireContext())
    }

    override fun getBorderRadius(): Int {
        return 8
    }

}
