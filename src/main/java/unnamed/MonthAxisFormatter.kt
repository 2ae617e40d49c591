/*
 * Supplies month-based axis settings, labels and per-item text for a motion chart, building on
 * AxisFormatterBase for context, strings and timestamp parsing.
 */
package unnamed

import com.mivira.sdk.bean.server.chart.MotionChartItem
import java.util.Calendar

class MonthAxisFormatter : AxisFormatterBase() {
    
    companion object {
        fun createInstance(): MonthAxisFormatter {
            return MonthAxisFormatter()
        }
    }
    
    override fun getLabelCount(): Int = 8
    
    override fun getColumnCount(): Int = 4
    
    /**
     * Returns one slot per chart item, in list order, holding that item's average value.
     */
    override fun getAvgValues(motionChartItems: List<MotionChartItem>): Array<Any?> {
        val count = motionChartItems.size
        val avgValues = arrayOfNulls<Any>(count)
        for (i in 0 until count) {
            avgValues[i] = null
        }
        motionChartItems.forEachIndexed { index, item ->
            avgValues[index] = item.getAvgValue()
        }
        return avgValues
    }

    
    override fun formatMonthLabel(time: String): String {
        // A time that cannot be parsed gives an empty label.
        val date = parseTimestamp(time) ?: return ""
        
        val calendar = Calendar.getInstance()
        calendar.time = date
        
        // Calendar.MONTH is zero-based in the default time zone, so the labels array needs at
        // least twelve entries in calendar order; a March date picks index 2.
        val currentMonth = calendar.get(Calendar.MONTH)
        val context = requireContext()
        val monthNames = LocalizedStringArrays.getMonthLabels(context)
        val monthName = monthNames[currentMonth]
        
        return getString(AppStrings.monthLabel, monthName)
    }
    
    override fun getMonthNames(): Array<String> {
        val context = requireContext()
        // Returns the secondary label array as the month names.
        return LocalizedStringArrays.getSecondaryLabels(context)
    }
    
    override val dataType: Int
        get() = 3
    
    override fun bindItem(item: MotionChartItem) {
        val strxTime = formatMonthLabel(item.getTime())
        timeTextView().text = strxTime
        
        val avgValue = item.getAvgValue()
        // An average of exactly 0 is shown as "--" and any other value as its number.
        val strAvg = if (avgValue == 0) "--" else avgValue.toString()
        valueTextView().text = strAvg
    }
}
