package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import unnamed.R

/** The views of stock_list_on_watch.xml the stock pages read. */
class StockListOnWatchBinding(private val rootView: FrameLayout) : ViewBinding {
    val recyclerView: RecyclerView = rootView.findViewById(R.id.stock_watch_list)
    val emptyView: TextView = rootView.findViewById(R.id.stock_watch_empty)
    val addButton: Button = rootView.findViewById(R.id.stock_add_button)

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StockListOnWatchBinding =
            bind(inflater.inflate(R.layout.stock_list_on_watch, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): StockListOnWatchBinding = StockListOnWatchBinding(view as FrameLayout)
    }
}
