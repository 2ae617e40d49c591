package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.kyleduo.switchbutton.SwitchButton

/** The message sync page's views (fragment_sync), under the names SyncFragment reads. */
class FragmentSyncBinding(private val rootView: View) : ViewBinding {
    val topBar = TopBar(rootView.findViewById(R.id.sync_top_bar))
    val mainSwitch: SwitchButton = rootView.findViewById(R.id.sync_main_switch)
    val optionItem = SyncAppItem(rootView.findViewById(R.id.sync_option_item))
    val appList: RecyclerView = rootView.findViewById(R.id.sync_app_list)

    override fun getRoot(): View = rootView

    class TopBar(val root: View) {
        val backButton: TextView = root.findViewById(R.id.tv_page_back)
        val titleText: TextView = root.findViewById(R.id.tv_page_title)
    }

    /** A row of item_sync_app: icon, name, switch. */
    class SyncAppItem(val root: View) {
        val icon: ImageView = root.findViewById(R.id.sync_app_icon)
        val label: TextView = root.findViewById(R.id.sync_app_name)
        val switchView: SwitchButton = root.findViewById(R.id.sync_app_switch)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentSyncBinding(inflater.inflate(R.layout.fragment_sync, parent, attachToParent))

        fun bind(view: View) = FragmentSyncBinding(view)
    }
}
