/*
 * Month header view that shows a year-month title and passes taps on its previous and next arrows
 * to the base class's listener.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView

open class CalendarMonthView(context: Context) : CalendarHeaderView(context), View.OnClickListener {

    lateinit var titleLabel: TextView
    lateinit var prevMonth: View
    lateinit var nextMonth: View

    override val layoutId: Int
        get() = CalendarLayouts.header

    /**
     * Views are lateinit, so reading one in setTitle or setNavigationVisible before this runs
     * throws UninitializedPropertyAccessException.
     */
    override fun bindViews() {
        titleLabel = findViewById(CalendarIds.title)
        prevMonth = findViewById(CalendarIds.prevMonth)
        nextMonth = findViewById(CalendarIds.nextMonth)
        prevMonth.setOnClickListener(this)
        nextMonth.setOnClickListener(this)
    }

    override fun setTitle(year: Int, month: Int) {
        // Month is printed as given, without padding, so 2024 and 3 give "2024-3".
        titleLabel.text = "$year-$month"
    }

    override fun setNavigationVisible(prevVisible: Boolean, nextVisible: Boolean) {
        // INVISIBLE keeps the arrow's space, so hiding one arrow does not shift the title.
        prevMonth.visibility = if (prevVisible) View.VISIBLE else View.INVISIBLE
        nextMonth.visibility = if (nextVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches neither arrow, so nothing is called.
        val id = view?.id
        if (id == CalendarIds.prevMonth) {
            listener?.onPrevMonth()
            return
        }
        if (id == CalendarIds.nextMonth) {
            listener?.onNextMonth()
            return
        }
    }
}
