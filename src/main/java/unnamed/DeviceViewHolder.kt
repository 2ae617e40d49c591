/*
 * RecyclerView holder that looks up the title and value TextViews once, at construction, and
 * returns them to binding code so no lookup is repeated per bind.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleTv = itemView.findViewById<TextView>(ResourceIds.itemTitle)
    private val valueTv = itemView.findViewById<TextView>(ResourceIds.itemValue)

    fun valueView(): TextView {
        return valueTv
    }

    fun titleView(): TextView {
        return titleTv
    }
}
