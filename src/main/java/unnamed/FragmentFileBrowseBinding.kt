package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** View binding of fragment_file_browse (FileBrowseFragment). */
class FragmentFileBrowseBinding private constructor(private val rootView: View) : ViewBinding {
    class TitleBar(val backButton: ImageView, val titleText: TextView, val actionText: TextView)

    val titleBar = TitleBar(
        rootView.findViewById(R.id.file_browse_back), rootView.findViewById(R.id.file_browse_title),
        rootView.findViewById(R.id.file_browse_action)
    )
    val routerList: RecyclerView = rootView.findViewById(R.id.file_browse_router_list)
    val fileList: RecyclerView = rootView.findViewById(R.id.file_browse_file_list)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentFileBrowseBinding {
            val root = inflater.inflate(R.layout.fragment_file_browse, parent, false)
            if (attach) parent?.addView(root)
            return FragmentFileBrowseBinding(root)
        }
    }
}
