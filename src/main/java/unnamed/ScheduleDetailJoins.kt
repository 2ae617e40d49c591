package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlin.math.roundToInt

// The schedule detail's missing pieces, written from their callers (CalendarScheduleViewModel,
// RepeatModeDialogFragment).

/** A MutableLiveData that holds a value from the start. */
open class MutableLiveValue<T>(value: T) : MutableLiveData<T>(value)

/** Year/month/day and hour/minute of a Calendar. */
typealias CalendarParts = CalendarUtils

/** A dialog window's size in whole pixels. */
fun ViewUtils.roundToInt(value: Float): Int = value.roundToInt()

/** dialog_repeat_mode.xml: the repeat modes and the confirm button. */
class RepeatModeDialogBinding(private val rootView: View) : ViewBinding {
    val recyclerView: RecyclerView = rootView.findViewById(R.id.sched_repeat_list)
    val confirmBtn: View = rootView.findViewById(R.id.sched_repeat_confirm)
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            RepeatModeDialogBinding(inflater.inflate(R.layout.dialog_repeat_mode, parent, false).also { if (attach) parent?.addView(it) })
    }
}
