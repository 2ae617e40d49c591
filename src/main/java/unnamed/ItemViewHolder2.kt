/*
 * Keeps the six views of one list row, found once at creation, and reports taps on the row to the
 * callback with the row's position.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder2(itemView: View, viewHolderClickListener: ItemClickCallback<Int>) :
    RecyclerView.ViewHolder(itemView) {
    val titleView: TextView
    val subtitleView: TextView
    val valueView: TextView
    val statusView: TextView
    val actionView: TextView
    val iconIv: ImageView

    init {
        titleView = itemView.findViewById(R.id.tv_title)
        subtitleView = itemView.findViewById(R.id.tv_subtitle)
        valueView = itemView.findViewById(R.id.tv_value)
        statusView = itemView.findViewById(R.id.tv_status)
        actionView = itemView.findViewById(R.id.tv_action)
        iconIv = itemView.findViewById(R.id.iv_icon)
        // The position is read at tap time, so it follows moves; it is RecyclerView.NO_POSITION
        // when the holder is not bound.
        itemView.setOnClickListener { v: View ->
            viewHolderClickListener.accept(bindingAdapterPosition)
        }
    }
}
