/*
 * Holds the card, title and pointer view of one list row, looked up once at construction. A click
 * on the card reports the row's current adapter position to the callback, and the getters let the
 * adapter fill the views.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.jieli.healthaide.ui.widget.MiviRaPointerView
import unnamed.R.id

class PointerViewHolder(itemView: View, private val clickListener: ValueCallback<Int>) : RecyclerView.ViewHolder(
    itemView
) {
    private val pointerView: MiviRaPointerView
    private val titleView: TextView
    private val cardView: MaterialCardView

    init {
        cardView = itemView.findViewById(id.card)
        titleView = itemView.findViewById(id.title)
        pointerView = itemView.findViewById(id.pointerView)
        cardView.setOnClickListener(View.OnClickListener { v: View? -> onItemClick() })
    }

    private fun onItemClick() {
        // Can be RecyclerView.NO_POSITION (-1) while the row is being removed; it is passed on
        // unchecked.
        clickListener.accept(bindingAdapterPosition)
    }

    fun getCardView(): MaterialCardView {
        return cardView
    }

    fun getTitleView(): TextView {
        return titleView
    }

    fun getPointerView(): MiviRaPointerView {
        return pointerView
    }
}
