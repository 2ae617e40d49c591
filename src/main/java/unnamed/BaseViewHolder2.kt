package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 基础的 ViewHolder
 */
abstract class BaseViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
