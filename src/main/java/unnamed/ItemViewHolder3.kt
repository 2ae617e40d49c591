/*
 * List row holder that looks up its title, subtitle and value text views once, when it is built.
 * It passes the view and the Int-typed click listener on to BaseClickViewHolder.
 */
package unnamed

import android.view.View
import android.widget.TextView

class ItemViewHolder3(itemView: View, itemClickListener: ItemClickListener<Int>) :
    BaseClickViewHolder(itemView, itemClickListener) {
    /**
     * Each lookup result is assigned to a non-null TextView property, so a layout missing one of
     * these ids throws during construction.
     */
    val titleView: TextView = itemView.findViewById(IdRes.title)
    val subtitleView: TextView = itemView.findViewById(IdRes.subtitle)
    val valueView: TextView = itemView.findViewById(IdRes.value)
}
