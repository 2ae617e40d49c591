package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.reminder.date.DateReminder
import java.util.Calendar

/** One day of the health home's week picker; date is set by the home (CalendarUtils.getCurrentWeek). */
class DayItem(var date: Calendar? = null) {
    var selected = false
    var hasReminder = false
}

/** The week picker: seven days, one selected; a tap hands (position, day) to the callback; days with a reminder show a dot. */
class DayAdapter(
    private val context: Context,
    private val listener: OnValueCallback<Pair<Int, DayItem>?>
) : RecyclerView.Adapter<DayAdapter.DayHolder>() {

    val items = List(7) { DayItem() }

    class DayHolder(view: View) : RecyclerView.ViewHolder(view) {
        val week: TextView = view.findViewById(R.id.health_day_week)
        val day: TextView = view.findViewById(R.id.health_day_num)
        val dot: View = view.findViewById(R.id.health_day_dot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayHolder(LayoutInflater.from(context).inflate(R.layout.item_health_day, parent, false))

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val item = items[position]
        val date = item.date
        holder.week.text = date?.let { CommonUtils.getDateFormat("EEE").format(it.time) } ?: ""
        holder.day.text = date?.get(Calendar.DAY_OF_MONTH)?.toString() ?: ""
        holder.itemView.isSelected = item.selected
        holder.dot.visibility = if (item.hasReminder) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) listener.accept(Pair(index, items[index]))
        }
    }

    override fun getItemCount() = items.size

    fun selectItem(index: Int) {
        items.forEachIndexed { i, item -> item.selected = i == index }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setReminders(list: List<DateReminder>) {
        for (item in items) {
            val date = item.date
            item.hasReminder = date != null && list.any {
                val d = it.getDateConfig()
                d.year == date.get(Calendar.YEAR) && d.month == date.get(Calendar.MONTH) + 1 && d.day == date.get(Calendar.DAY_OF_MONTH)
            }
        }
        notifyDataSetChanged()
    }
}
