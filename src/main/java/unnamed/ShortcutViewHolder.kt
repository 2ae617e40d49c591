package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A toolbox row (item_shortcut); a tap reports the row's position. */
class ShortcutViewHolder(view: View, clickCallback: ValueCallback<Int>) : RecyclerView.ViewHolder(view) {
    private val iconIv: ImageView = view.findViewById(R.id.shortcut_icon)
    private val nameTv: TextView = view.findViewById(R.id.shortcut_name)

    init {
        view.setOnClickListener { clickCallback.accept(bindingAdapterPosition) }
    }

    fun getIconIv() = iconIv

    fun getNameTv() = nameTv
}
