/*
 * Binds a list row's name text and clickable area, and reports each click on that area to the
 * callback as the row's adapter position.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class NameViewHolder(itemView: View, clickListener: ValueCallback<Int>) :
    RecyclerView.ViewHolder(itemView) {

    val clickableView: View = itemView.findViewById(R.id.clickable_view)
    val nameTv: TextView = itemView.findViewById(R.id.name_tv)

    init {
        clickableView.setOnClickListener { v -> onItemClick(clickListener, this, v) }
    }

    companion object {
        private fun onItemClick(listener: ValueCallback<Int> , holder: NameViewHolder, view: View) {
            // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or rebound. The listener receives that value unchanged.
            listener.accept(holder.bindingAdapterPosition)
        }
    }
}
