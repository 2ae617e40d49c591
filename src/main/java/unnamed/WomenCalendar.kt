package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import java.util.Calendar

// The calendar pieces the women's-health month views are built on (RangeMonthView, CalendarMonthView).

/** A day: year, month 1-12, day of month; and whether it belongs to the month shown. */
data class DateInfo(val year: Int, val month: Int, val day: Int) {
    enum class MonthType { PREVIOUS, CURRENT, NEXT }

    private var type = MonthType.CURRENT

    fun year() = year
    fun month() = month
    fun day() = day
    fun monthType() = type
    fun setMonthType(monthType: MonthType) {
        type = monthType
    }

    fun toCalendar(): Calendar = Calendar.getInstance().apply {
        clear()
        set(year, month - 1, day)
    }
}

/** A day's cell in a month view. */
class DateItem(private val date: DateInfo) {
    internal val bounds = RectF()
    fun dateInfo() = date
    fun center() = PointF(bounds.centerX(), bounds.centerY())
}

/** How a month view tells which days can be tapped. */
enum class DateClickableType { NORMAL, CLICKABLE, UN_CLICKABLE }

/**
 * A repeating cycle of cycleLength days from startDate: days [0, firstRangeEnd) of each cycle are
 * the first range, [secondRangeStart, secondRangeEnd) the second.
 */
class RangeBaseline(
    private val start: DateInfo,
    private val cycle: Int,
    private val firstEnd: Int,
    private val secondStart: Int,
    private val secondEnd: Int
) {
    fun startDate() = start
    fun cycleLength() = cycle
    fun firstRangeEnd() = firstEnd
    fun secondRangeStart() = secondStart
    fun secondRangeEnd() = secondEnd
}

/** Told which day was tapped in a month view. */
fun interface OnDateSelectedListener {
    fun onResult(date: DateInfo, selected: Boolean, index: Int)
}

/**
 * A month as six weeks of seven days starting on firstDayOfWeek; days of the months around it
 * fill the first and last weeks. Tapping a day selects it.
 */
@SuppressLint("ViewConstructor")
open class BaseMonthView(
    context: Context,
    monthDate: Calendar,
    firstDayOfWeek: Int,
    protected val viewAttrs: IndexHolder
) : View(context) {
    val dateItemList = ArrayList<DateItem>()
    val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    var selectedRadius = 0f
    var clickableType = DateClickableType.NORMAL
    var clickableDateList: List<DateInfo>? = null
    var unClickableDateList: List<DateInfo>? = null
    var onDateSelectedListener: OnDateSelectedListener? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    init {
        val month = (monthDate.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        val day = (month.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, -((get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
        }
        repeat(42) {
            val info = DateInfo(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
            val diff = (day.get(Calendar.YEAR) - month.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - month.get(Calendar.MONTH)
            info.setMonthType(if (diff < 0) DateInfo.MonthType.PREVIOUS else if (diff > 0) DateInfo.MonthType.NEXT else DateInfo.MonthType.CURRENT)
            dateItemList.add(DateItem(info))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val cw = w / 7f
        val ch = h / 6f
        dateItemList.forEachIndexed { i, item -> item.bounds.set(i % 7 * cw, i / 7 * ch, (i % 7 + 1) * cw, (i / 7 + 1) * ch) }
        selectedRadius = minOf(cw, ch) * 0.4f
        selectedPaint.textSize = ch * 0.35f
        textPaint.textSize = ch * 0.35f
    }

    override fun onDraw(canvas: Canvas) {
        drawSelectedDates(canvas)
        for (item in dateItemList) {
            if (drawDateItem(canvas, item)) continue
            val current = item.dateInfo().monthType() == DateInfo.MonthType.CURRENT
            textPaint.color = if (current) Color.BLACK else viewAttrs.otherMonthTextColor()
            drawDateText(canvas, item, textPaint)
        }
    }

    /** Draws what marks days (behind their text). */
    open fun drawSelectedDates(canvas: Canvas) {
    }

    /** Draws a day's text itself; false leaves it to the default drawing. */
    open fun drawDateItem(canvas: Canvas, dateItem: DateItem): Boolean = false

    fun drawDateText(canvas: Canvas, dateItem: DateItem, paint: Paint) {
        val c = dateItem.center()
        canvas.drawText(dateItem.dateInfo().day().toString(), c.x, c.y - (paint.descent() + paint.ascent()) / 2, paint)
    }

    open fun onDateItemSelected(selectedDateItem: DateItem, selected: Boolean, index: Int) {
        onRangeChanged(selected, selectedDateItem.dateInfo())
        invalidate()
    }

    open fun onRangeChanged(selected: Boolean, dateInfo: DateInfo) {
    }

    open fun setClickablePaintColor(date: DateInfo) {
    }

    open fun setUnClickablePaintColor(date: DateInfo) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val index = dateItemList.indexOfFirst { it.bounds.contains(event.x, event.y) }
            if (index >= 0) onDateItemSelected(dateItemList[index], true, index)
        }
        return true
    }
}

/** A calendar's header: inflates layoutId, then binds its views; tells the listener of month changes. */
abstract class CalendarHeaderView(context: Context) : FrameLayout(context) {
    interface Listener {
        fun onPrevMonth()
        fun onNextMonth()
    }

    var listener: Listener? = null

    abstract val layoutId: Int

    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        bindViews()
    }

    abstract fun bindViews()
    abstract fun setTitle(year: Int, month: Int)
    abstract fun setNavigationVisible(prevVisible: Boolean, nextVisible: Boolean)
}
