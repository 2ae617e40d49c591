package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.mivira.sdk.bean.schedule.CalendarSchedule

// The schedule pages' missing pieces, written from their callers (ContainerFragment,
// ScheduleListFragment, ScheduleAdapter).

/** Today's schedules of the phone's calendar (CalendarScheduleReader), shared by the schedule pages. */
class ScheduleListViewModel : ViewModel() {
    private val data = MutableLiveData<List<CalendarSchedule>>()
    val schedules: LiveData<List<CalendarSchedule>> = data

    /** Reads the calendar off the main thread (the reader keeps its uuids in the database). */
    fun refreshTodaySchedule() {
        Thread { data.postValue(CalendarScheduleReader.querySchedules()) }.start()
    }
}


/** The navigation host's controller. */
fun FragmentContainerView.bindingOf(): NavController = getFragment<NavHostFragment>().navController

/** A schedule row: its importance icon and dot, start time, title and remark. */
class ScheduleViewHolder(view: View, click: ValueCallback<Int?>) : RecyclerView.ViewHolder(view) {
    val iconIv: ImageView = view.findViewById(R.id.ws_schedule_icon)
    val titleText: TextView = view.findViewById(R.id.ws_schedule_time)
    val subtitleText: TextView = view.findViewById(R.id.ws_schedule_title)
    val timeText: TextView = view.findViewById(R.id.ws_schedule_remark)
    val pointerView: PointerDot = view.findViewById(R.id.ws_schedule_dot)

    init {
        view.setOnClickListener { click.accept(bindingAdapterPosition) }
    }

    /** A dot in the importance's colour. */
    class PointerDot @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
        fun setColor(color: Int) = setBackgroundColor(color)
    }
}

/** The list's header: how many schedules today. */
class ScheduleHeaderAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var count = 0

    fun setCount(count: Int) {
        this.count = count
        notifyItemChanged(0)
    }

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule_header, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.ws_schedule_count).text = context.getString(R.string.schedule_count, count)
    }
}

/** fragment_schedule_container.xml: the schedule pages' navigation host. */
class ContainerBinding(private val rootView: View) : ViewBinding {
    val containerLayout: FragmentContainerView = rootView.findViewById(R.id.ws_schedule_nav_host)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ContainerBinding(inflater.inflate(R.layout.fragment_schedule_container, parent, false).also { if (attach) parent?.addView(it) })
    }
}

/** fragment_schedule_list.xml: title bar, the list, the add button. */
class ScheduleListBinding(private val rootView: View) : ViewBinding {
    class TitleBar(root: View) {
        val backBtn: TextView = root.findViewById(R.id.ws_title_back)
        val titleTv: TextView = root.findViewById(R.id.ws_title_text)
    }

    val titleBar = TitleBar(rootView.findViewById(R.id.ws_top_bar))
    val recyclerView: RecyclerView = rootView.findViewById(R.id.ws_schedule_list)
    val addBtn: View = rootView.findViewById(R.id.ws_schedule_add)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ScheduleListBinding(inflater.inflate(R.layout.fragment_schedule_list, parent, false).also { if (attach) parent?.addView(it) })
    }
}

/** Year, month (1-12), day, hour, minute of a timestamp, in local time. */
fun Long.yearMonthDayTimeArray(): IntArray {
    val c = java.util.Calendar.getInstance().apply { timeInMillis = this@yearMonthDayTimeArray }
    return intArrayOf(
        c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH),
        c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE)
    )
}
