package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kyleduo.switchbutton.SwitchButton

/** The reminder page's setting rows (ReminderAdapter); a row with a click callback reports its position. */
abstract class ReminderViewHolder(view: View, click: ValueCallback<Int?>?) : RecyclerView.ViewHolder(view) {
    init {
        if (click != null) view.setOnClickListener { click.accept(bindingAdapterPosition) }
    }

    protected fun text(): TextView = itemView.findViewById(R.id.ws_reminder_value)

    class DateHolder(view: View, click: ValueCallback<Int?>) : ReminderViewHolder(view, click) { val dateText = text() }
    class TimeHolder(view: View, click: ValueCallback<Int?>) : ReminderViewHolder(view, click) { val timeText = text() }
    class RangeHolder(view: View) : ReminderViewHolder(view, null) { val rangeText = text() }
    class IntervalToggleHolder(view: View) : ReminderViewHolder(view, null) {
        val switchView: SwitchButton = view.findViewById(R.id.ws_reminder_switch)
    }
    class IntervalSelectHolder(view: View) : ReminderViewHolder(view, null) { val textView = text() }
    class DrinkWaterHolder(view: View) : ReminderViewHolder(view, null) { val textView = text() }
    class RepeatHolder(view: View, click: ValueCallback<Int?>) : ReminderViewHolder(view, click) { val textView = text() }
    class AdvanceHolder(view: View, click: ValueCallback<Int?>) : ReminderViewHolder(view, click) { val textView = text() }
}
