package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** One cell of MedalAdapter's medal grid: the medal's icon; a click reports the cell's position. */
class MedalViewHolder(itemView: View, clickListener: ItemClickListener<Int?>) : RecyclerView.ViewHolder(itemView) {
    val iconIv: ImageView = itemView.findViewById(R.id.iv_medal_icon)

    init {
        itemView.setOnClickListener { clickListener.accept(bindingAdapterPosition) }
    }
}
