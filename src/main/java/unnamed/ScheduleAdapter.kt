/*
 * RecyclerView adapter with one row per calendar schedule. Each row shows the start time as HH:mm,
 * the title and the remark, plus an icon and pointer color chosen by importance. Rows report
 * clicks as a position, which the adapter maps back to a schedule in the current list before
 * calling the outer listener. Assigning schedules replaces the list and rebinds every row.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.schedule.CalendarSchedule
import java.util.Date

class ScheduleAdapter(private val context: Context, private val scheduleClickListener: ValueCallback<CalendarSchedule>) :
    RecyclerView.Adapter<ScheduleViewHolder>() {

    var schedules: List<CalendarSchedule> = mutableListOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val internalClickListener = ValueCallback<Int?> { position ->
        if (position != null) {
            // A null position, or one outside the current list, is ignored instead of throwing.
            schedules.getOrNull(position)?.let { schedule ->
                scheduleClickListener.accept(schedule)
            }
        }
    }

    override fun getItemCount(): Int {
        return schedules.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        return ScheduleViewHolder(
            LayoutInflater.from(context).inflate(AppLayouts.scheduleItem, parent, false),
            internalClickListener
        )
    }

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val schedule = schedules[position]
        val importance = schedule.config.importance

        holder.iconIv.setImageResource(ScheduleStyles.getImportanceLabelRes(importance))
        // Start time is read as epoch milliseconds, so a 9:05 start shows "09:05" in titleText.
        holder.titleText.text = CommonUtils.getDateFormat("HH:mm").format(Date(schedule.config.startTime))
        holder.subtitleText.text = schedule.config.title
        val remark = schedule.config.remark
        // An empty remark shows as "--" so the field is never blank.
        holder.timeText.text = if (remark.isEmpty()) {
            "--"
        } else {
            remark
        }
        holder.pointerView.setColor(ScheduleStyles.getImportanceColor(importance))
    }

}
