/*
 * Holds one list row's views, found once by id, and passes a tap on the row's click area to the
 * listener as the row's adapter position.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jieli.healthaide.ui.widget.MiviRaPointerView

class EraPointerViewHolder(
    itemView: View, private val itemClickListener: ItemClickListener<Int>
) :
    RecyclerView.ViewHolder(itemView) {

    private val clickView: View = itemView.findViewById(R.id.clickView)
    val iconIv: ImageView = itemView.findViewById(R.id.ivIcon)
    val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
    val tvUpdateTime: TextView = itemView.findViewById(R.id.tvUpdateTime)
    val pointerView: MiviRaPointerView = itemView.findViewById(R.id.view_pointer)

    init {
        clickView.setOnClickListener { v: View -> handleClick(this@EraPointerViewHolder, v) }
    }

    companion object {
        private fun handleClick(
            holder: EraPointerViewHolder,
            view: View?
        ) {
            // The position is read at tap time, so it follows moves; it is
            // RecyclerView.NO_POSITION (-1) when the row is no longer tied to an adapter item.
            holder.itemClickListener.accept(
                holder.bindingAdapterPosition
            )
        }
    }
}
