/*
 * Shows the registry's shortcut items in a RecyclerView, each with an icon and title. Taps report
 * the item's ShortcutType through selectListener. Every holder shares the single clickHandler,
 * which turns a position into a type.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

class ShortcutAdapter(
    private val activity: Context,
    private val selectListener: ValueCallback<ShortcutType>
) : RecyclerView.Adapter<ShortcutViewHolder>() {

    /**
     * Read once at construction, so later registry changes are not shown by this adapter.
     */
    val items: List<Pair<ShortcutType, Int>> = HealthItemRegistry.getItems()

    // Maps a clicked position back to its shortcut type
    private val clickHandler = object : ValueCallback<Int> {
        override fun accept(integer: Int?) {
            if (integer == null) {
                return
            }
            // A position outside the list is ignored instead of throwing.
            val (type, _) = items.getOrNull(integer) ?: return
            selectListener.accept(type)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ShortcutViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(LayoutIds.itemShortcut, parent, false)
        val callback = clickHandler
        return ShortcutViewHolder(itemView, callback)
    }

    override fun onBindViewHolder(holder: ShortcutViewHolder, i: Int) {
        val (type, iconRes) = items[i]
        holder.getIconIv().setImageResource(iconRes)
        // The title comes from getTitleResId, so each new ShortcutType needs a branch there.
        holder.getNameTv().setText(getTitleResId(type))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @StringRes
    fun getTitleResId(type: ShortcutType): Int {
        return when (type) {
            ShortcutType.Health -> ResourceIds.health
        }
    }
}
