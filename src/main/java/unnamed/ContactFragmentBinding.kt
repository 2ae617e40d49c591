package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The contact pages' views (fragment_contact), under the names each page reads. */
class ContactFragmentBinding(private val rootView: View) : ViewBinding {
    /** The top bar: left button, title, right (confirm) button, under the pages' several names. */
    class TopBar(root: View) {
        val tvTopLeft: TextView = root.findViewById(R.id.contact_top_left)
        val tvTopTitle: TextView = root.findViewById(R.id.contact_top_title)
        val viewTopRight: TextView = root.findViewById(R.id.contact_top_right)
        val tvTopbarTitle get() = tvTopTitle
        val tvTopbarRight get() = viewTopRight
        val rightText get() = viewTopRight
        val leftButton get() = tvTopLeft
        val rightButton get() = viewTopRight
        val title get() = tvTopTitle
    }

    val layoutTopBar = TopBar(rootView.findViewById(R.id.contact_top_bar))
    val includeTopbar get() = layoutTopBar
    val topBar get() = layoutTopBar
    val header get() = layoutTopBar
    val flContainer: FrameLayout = rootView.findViewById(R.id.contact_container)
    val tvDesc: TextView = rootView.findViewById(R.id.contact_desc)
    val vDivider: View = rootView.findViewById(R.id.contact_divider)
    val etContactSearch: EditText = rootView.findViewById(R.id.contact_search)
    val ivClearContactSearch: ImageView = rootView.findViewById(R.id.contact_search_clear)
    val tvCancelSearch: TextView = rootView.findViewById(R.id.contact_search_cancel)
    val tvSelectAll: TextView = rootView.findViewById(R.id.contact_select_all)
    val rvContacts: RecyclerView = rootView.findViewById(R.id.contact_list)
    val indexBar: IndexBar = rootView.findViewById(R.id.contact_index_bar)
    val recyclerView get() = rvContacts
    val aivContact get() = indexBar

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ContactFragmentBinding(inflater.inflate(R.layout.fragment_contact, parent, attachToParent))

        fun bind(view: View) = ContactFragmentBinding(view)
    }
}
