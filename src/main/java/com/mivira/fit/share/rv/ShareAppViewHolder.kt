/*
 * Holds the icon and name views of one share-target row and reports taps on the row as an adapter
 * position.
 */
package com.mivira.fit.share.rv

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.fit.ItemClickListener
import com.mivira.fit.ResourceIds

class ShareAppViewHolder(itemView: View, clickListener: ItemClickListener<Int>)
    : RecyclerView.ViewHolder(itemView) {

    val iconIv: ImageView = itemView.findViewById(ResourceIds.shareIcon)
    val nameTv: TextView = itemView.findViewById(ResourceIds.shareName)

    init {
        itemView.setOnClickListener {
            // bindingAdapterPosition is read at tap time and can be RecyclerView.NO_POSITION while
            // an update is pending; the listener receives it unchanged.
            clickListener.onItemClick(bindingAdapterPosition)
        }
    }
}
