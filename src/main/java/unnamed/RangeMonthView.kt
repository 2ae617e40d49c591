/*
 * Month view that marks days by their position in a repeating cycle anchored at rangeBaseline's
 * start date. rangeIndexOf maps each day to range 0, range 1 or none (-1). drawSelectedDates
 * paints a pink or blue circle behind ranged days and a light grey circle behind the selected
 * item, while drawDateItem colors the text of ranged days. onRangeChanged keeps selectedDate and
 * selectedDateItem in step with the base view's selection. onDateItemSelected forwards taps to the
 * listener with the date relabelled as a current-month date.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class RangeMonthView(context: Context, monthDate: Calendar, firstDayOfWeek: Int, private val rangeViewAttrs: IndexHolder) : BaseMonthView(context, monthDate, firstDayOfWeek, rangeViewAttrs) {

    private val pinkColor = Color.parseColor("#f1a3b2")

    private val blueColor = Color.parseColor("#7fb5fa")

    /**
     * When null, rangeIndexOf returns -1 for every day, so neither range circles nor range text
     * colors are drawn.
     */
    var rangeBaseline: RangeBaseline? = null

    /**
     * Set only by onRangeChanged; its circle is drawn last in drawSelectedDates, so it covers any
     * range circle on the same day.
     */
    var selectedDateItem: DateItem? = null

    var selectedDate: DateInfo? = null

    private var extraItems: ArrayList<Any?> = arrayListOf()

    /**
     * Zeroes the time fields so two dates compare and subtract as whole days.
     */
    private fun resetTimeOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    /**
     * Adds the zone and DST offsets to UTC millis so two local midnights differ by whole days even
     * across a DST change; e.g. a 23-hour UTC gap over a spring-forward gains 1 hour of DST_OFFSET
     * and becomes 24 hours, i.e. 1 day.
     */
    private fun localMillis(calendar: Calendar): Long {
        return calendar.timeInMillis + calendar[Calendar.ZONE_OFFSET] + calendar[Calendar.DST_OFFSET]
    }

    private fun setNormalPaintColor(date: DateInfo) {
        selectedPaint.color = rangeViewAttrs.rangeTextColor()
    }

    override fun drawSelectedDates(canvas: Canvas) {
        super.drawSelectedDates(canvas)
        // Range circles are drawn after the base selection, and before the selected-item circle so
        // that one lands on top.
        for (dateItem in dateItemList) {
            val i = rangeIndexOf(dateItem)
            if (i != -1) {
                val parseColor = colorForType(i)
                selectedPaint.color = parseColor
                canvas.drawCircle(
                    dateItem.center().x,
                    dateItem.center().y,
                    selectedRadius,
                    selectedPaint
                )
            }
        }
        selectedDateItem?.let {
            selectedPaint.color = Color.parseColor("#e9e9eb")
            canvas.drawCircle(
                it.center().x,
                it.center().y,
                selectedRadius,
                selectedPaint
            )
        }
    }

    /**
     * Returns true only for current-month days inside a range; ranged days from other months still
     * get their text drawn here in otherMonthTextColor, but the method returns false for them.
     */
    override fun drawDateItem(canvas: Canvas, dateItem: DateItem): Boolean {
        val itemType = rangeIndexOf(dateItem)
        if (itemType != -1) {
            // Only dates of the current month count as handled
            var drawn = false
            if (dateItem.dateInfo().monthType() == DateInfo.MonthType.CURRENT) {
                drawn = true
                // NORMAL always uses the range text color, while the other two types decide by
                // looking the date up in the clickable or unclickable list.
                when (clickableType) {
                    DateClickableType.NORMAL -> {
                        setNormalPaintColor(dateItem.dateInfo())
                    }
                    DateClickableType.CLICKABLE -> {
                        setClickablePaintColor(dateItem.dateInfo())
                    }
                    DateClickableType.UN_CLICKABLE -> {
                        setUnClickablePaintColor(dateItem.dateInfo())
                    }
                }
            } else {
                selectedPaint.color = rangeViewAttrs.otherMonthTextColor()
            }
            drawDateText(canvas, dateItem, selectedPaint)
            return drawn
        }
        return false
    }

    override fun onDateItemSelected(
        selectedDateItem: DateItem,
        selected: Boolean,
        index: Int
    ) {
        super.onDateItemSelected(selectedDateItem, selected, index)
        val destDate = DateInfo(
            year = selectedDateItem.dateInfo().year(),
            month = selectedDateItem.dateInfo().month(),
            day = selectedDateItem.dateInfo().day()
        ).apply {
            // A date shown from an adjacent month is relabelled CURRENT before it reaches the
            // listener, while keeping its year, month and day.
            if (selectedDateItem.dateInfo().monthType() != DateInfo.MonthType.CURRENT) {
                this.setMonthType(DateInfo.MonthType.CURRENT)
            }
        }
        onDateSelectedListener?.onResult(destDate, selected, index)
    }


    override fun onRangeChanged(selected: Boolean, dateInfo: DateInfo) {
        super.onRangeChanged(selected, dateInfo)
        // Searches the visible items for an equal DateInfo; if the date is not in this grid, both
        // fields stay null.
        if (selected) {
            this.selectedDate = null
            this.selectedDateItem = null
            for (dateItem in dateItemList) {
                if (dateItem.dateInfo() == dateInfo) {
                    this.selectedDate = dateInfo
                    this.selectedDateItem = dateItem
                    break
                }
            }
        } else {
            this.selectedDate = null
            this.selectedDateItem = null
        }
    }

    /**
     * 获取日期类型对应的颜色值
     *
     * @param selectedStatus 选中状态
     * @return Int 颜色值
     */
    fun colorForType(selectedStatus: Int): Int {
        // 0 maps to pink and 1 to blue; -1 or any other value gives transparent.
        when (selectedStatus) {
            0 -> return pinkColor
            1 -> return blueColor
        }
        return Color.TRANSPARENT
    }

    /**
     * Computes the day's offset within the cycle, counted forward from the start even for earlier
     * days, and requires a non-zero cycleLength. Example with cycleLength 28: a day 3 days before
     * the start gives duration 3 and index 3, so the offset is 28 - 3 = 25. An offset below
     * firstRangeEnd gives 0, one in [secondRangeStart, secondRangeEnd) gives 1, and anything else
     * gives -1.
     */
    fun rangeIndexOf(dateItem: DateItem): Int {
        val rangeBaseline = this.rangeBaseline ?: return -1
        val start = rangeBaseline.startDate().toCalendar()
        /* 重置时分秒毫秒 */
        resetTimeOfDay(start)
        val calendar = dateItem.dateInfo().toCalendar()
        resetTimeOfDay(calendar)
        /* 判断日期是否在开始计算日期前 */
        val before = calendar.before(start)
        val duration =
            abs(((TimeUnit.MILLISECONDS.toDays(localMillis(calendar) - localMillis(start))))).toInt()
        val index = duration % rangeBaseline.cycleLength()
        // An index of 0 before the start means a whole number of cycles back, so it stays 0
        // instead of becoming cycleLength.
        val divider = if (before && index != 0) {
            rangeBaseline.cycleLength() - index
        } else {
            index
        }
        // Range 0 is tested first, so an offset that also falls in the second range counts as 0.
        if (divider < rangeBaseline.firstRangeEnd()) {
            return 0
        }
        if (divider >= rangeBaseline.secondRangeStart() && divider < rangeBaseline.secondRangeEnd()) {
            return 1
        }
        return -1
    }

    /**
     * A null list counts as not containing the date, so every day then gets the disabled color.
     */
    override fun setClickablePaintColor(date: DateInfo) {
        if (clickableDateList?.contains(date) == true) {
            selectedPaint.color = rangeViewAttrs.rangeTextColor()
        } else {
            selectedPaint.color = viewAttrs.disabledTextColor()
        }
    }

    /**
     * Mirrors setClickablePaintColor: listed dates are disabled, and a null list leaves every day
     * in the range text color.
     */
    override fun setUnClickablePaintColor(date: DateInfo) {
        if (unClickableDateList?.contains(date) == true) {
            selectedPaint.color = viewAttrs.disabledTextColor()
        } else {
            selectedPaint.color = rangeViewAttrs.rangeTextColor()
        }
    }

}
