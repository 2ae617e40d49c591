package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The health home's views (fragment_new_wear_health), under the field names the fragment reads. */
class NewWearHealthBinding(private val rootView: SmartRefreshLayout) : ViewBinding {
    /** The next-reminder card (opens the reminder list). */
    val b: View = rootView.findViewById(R.id.health_reminder_card)
    val c = Banner(rootView.findViewById(R.id.health_banner))
    val e = Cards(rootView.findViewById(R.id.health_cards))
    /** The reminder section, shown when the watch supports reminders. */
    val h: View = rootView.findViewById(R.id.health_reminder)
    val i: TextView = rootView.findViewById(R.id.health_reminder_title)
    val j: TextView = rootView.findViewById(R.id.health_reminder_time)
    val l: SmartRefreshLayout = rootView
    val m: View = rootView.findViewById(R.id.health_step_detail)
    val n = Rings(rootView)
    val o: View = rootView.findViewById(R.id.health_edit_cards)
    val p = Title(rootView.findViewById(R.id.health_title_bar))

    override fun getRoot(): View = rootView

    class Banner(val root: View) {
        val b: BannerIndicator = root.findViewById(R.id.health_banner_indicator)
        val c: ViewPager2 = root.findViewById(R.id.health_banner_pager)
    }

    class Cards(val root: View) {
        val b: RecyclerView = root.findViewById(R.id.health_card_list)
    }

    /** The calorie (b), distance (c) and step (d) rings. */
    class Rings(parent: View) {
        val b = Ring(parent.findViewById(R.id.health_ring_calories))
        val c = Ring(parent.findViewById(R.id.health_ring_distance))
        val d = Ring(parent.findViewById(R.id.health_ring_steps))
    }

    class Ring(val root: View)

    class Title(val root: View) {
        val b: View = root.findViewById(R.id.health_title_scan)
        val c: View = root.findViewById(R.id.health_title_action)
        val d: TextView = root.findViewById(R.id.health_title_date)
        val e: View = root.findViewById(R.id.health_title_space)
        val f: TextView = root.findViewById(R.id.health_title_text)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            NewWearHealthBinding(inflater.inflate(R.layout.fragment_new_wear_health, parent, attach) as SmartRefreshLayout)
    }
}
