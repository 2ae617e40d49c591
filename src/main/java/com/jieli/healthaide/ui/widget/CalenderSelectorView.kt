package com.jieli.healthaide.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The charts' time selector: a day, week, month or year (type 1, 2, 3, 4; other types read as a
 * day) shown with buttons to the one before and after. Each change tells the listener the type and
 * the range [leftTime, rightTime) in milliseconds.
 */
class CalenderSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val prevTv = TextView(context).apply { text = "<"; gravity = Gravity.CENTER }
    private val dateTv = TextView(context).apply { gravity = Gravity.CENTER }
    private val nextTv = TextView(context).apply { text = ">"; gravity = Gravity.CENTER }
    private var listener: ((type: Int, leftTime: Long, rightTime: Long) -> Unit)? = null
    private var type = DAY

    var leftTime = 0L
        private set
    var rightTime = 0L
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(prevTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(dateTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f))
        addView(nextTv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        prevTv.setOnClickListener { step(-1) }
        nextTv.setOnClickListener { step(1) }
        select(System.currentTimeMillis())
    }

    @JvmName("leftTimeOf") fun getLeftTime() = leftTime

    fun setListener(listener: (type: Int, leftTime: Long, rightTime: Long) -> Unit) {
        this.listener = listener
    }

    /** Shows the range of this type that holds the time shown now, and reports it. */
    fun setType(type: Int) {
        this.type = if (type in WEEK..YEAR) type else DAY
        updateTime(leftTime)
    }

    /** Shows the range of the current type that holds time, and reports it. */
    fun updateTime(time: Long) {
        select(time)
        listener?.invoke(type, leftTime, rightTime)
    }

    private fun step(count: Int) {
        val cal = Calendar.getInstance().apply { timeInMillis = leftTime }
        cal.add(field(), count)
        updateTime(cal.timeInMillis)
    }

    private fun field() = when (type) {
        WEEK -> Calendar.WEEK_OF_YEAR
        MONTH -> Calendar.MONTH
        YEAR -> Calendar.YEAR
        else -> Calendar.DAY_OF_MONTH
    }

    private fun select(time: Long) {
        val cal = Calendar.getInstance().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            when (type) {
                WEEK -> { firstDayOfWeek = Calendar.MONDAY; set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); if (timeInMillis > time) add(Calendar.WEEK_OF_YEAR, -1) }
                MONTH -> set(Calendar.DAY_OF_MONTH, 1)
                YEAR -> set(Calendar.DAY_OF_YEAR, 1)
            }
        }
        leftTime = cal.timeInMillis
        cal.add(field(), 1)
        rightTime = cal.timeInMillis
        val pattern = when (type) { MONTH -> "yyyy-MM"; YEAR -> "yyyy"; else -> "yyyy-MM-dd" }
        val format = SimpleDateFormat(pattern, Locale.US)
        dateTv.text = if (type == WEEK) format.format(leftTime) + " ~ " + format.format(rightTime - 1) else format.format(leftTime)
    }

    companion object {
        const val DAY = 1
        const val WEEK = 2
        const val MONTH = 3
        const val YEAR = 4
    }
}
