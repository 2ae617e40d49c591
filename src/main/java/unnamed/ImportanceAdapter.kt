/*
 * Shows a fixed list of three schedule importance levels in a RecyclerView and highlights one of
 * them. Binding compares each position with a single stored selected index to set the pointer's
 * opacity, the title color and the card stroke. A tap reaches the private index callback, which
 * maps the position back to its importance and hands that to the caller's listener. The adapter
 * does not change the selection on a tap, so the caller must call selectImportance or
 * setSelectedIndex to move the highlight.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.schedule.ScheduleImportance

/**
 * Importance selection adapter
 */
class ImportanceAdapter(
    private val context: Context,
    private val importanceClickListener: ItemClickListener<ScheduleImportance>
) : RecyclerView.Adapter<PointerViewHolder>() {

    /**
     * Importance description data.
     */
    data class ImportanceInfo(
        val importance: ScheduleImportance,
        @StringRes val desc: Int
    )

    /**
     * Starts at 0, so the first entry (Normal) is highlighted until another selection is made.
     */
    private var selectedIndex = 0
    private val items = arrayListOf(
        ImportanceInfo(ScheduleImportance.Normal, R.string.occasionItem1),
        ImportanceInfo(ScheduleImportance.Important, R.string.occasionItem2),
        ImportanceInfo(ScheduleImportance.Emergency, R.string.occasionItem3),
    )

    /**
     * Returns null for a position outside the list instead of throwing, which lets binding and
     * click handling ignore stale positions.
     */
    private fun getItem(position: Int): ImportanceInfo? = items.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointerViewHolder {
        return PointerViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.importance_item, parent, false),
            indexClickListener
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PointerViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val isSelected = position == selectedIndex
        holder.getPointerView().run {
            color = ScheduleStyles.getImportanceColor(item.importance)
            alpha = if (isSelected) 1F else 0.5F
        }
        holder.getTitleView().run {
            setText(item.desc)
            setTextColor(
                ResourcesCompat.getColor(
                    this@ImportanceAdapter.context.resources,
                    if (isSelected) R.color.selectedText else R.color.unselectedText,
                    null
                )
            )
        }
        holder.getCardView().strokeWidth =
            if (isSelected) 2F.dp else 0
    }

    fun selectImportance(importance: ScheduleImportance) {
        val index = items.indexOfFirst { it.importance == importance }
        // indexOfFirst returns -1 when the importance is not in the list, and the current
        // selection then stays as it is.
        if (index < 0 || index >= items.size) {
            return
        }
        setSelectedIndex(index)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        // The whole list is rebound because both the old and the new selected rows must redraw.
        notifyDataSetChanged()
    }

    /**
     * Receives positions from the view holders; a null or out-of-range index is dropped without
     * calling the listener.
     */
    private val indexClickListener = object : ValueCallback<Int?> {
        override fun accept(index: Int?) {
            if (index != null) {
                val importance = getItem(index)
                if (importance != null) {
                    importanceClickListener.accept(importance.importance)
                }
            }
        }
    }
}
