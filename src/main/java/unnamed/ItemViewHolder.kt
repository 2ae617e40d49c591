/*
 * Binds a list row's title, subtitle and icon views and reports taps on the row as its position.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View, private val onItemClick: ValueCallback<Int>?) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(NavItemIds.title)
    val subtitleView: TextView = itemView.findViewById(NavItemIds.subtitle)
    val iconView: ImageView = itemView.findViewById(NavItemIds.icon)

    init {
        // The position is read at tap time and can be RecyclerView.NO_POSITION while updates are
        // pending.
        itemView.setOnClickListener { view ->
            onItemClick?.accept(bindingAdapterPosition)
        }
    }
}
