/*
 * Shows the fixed list of blood-sugar time items from BloodSugarTimeItemFactory and gives the item
 * whose property equals selectedProperty its selected icon. Each view holder reports a tapped
 * index to timeIndexListener, which turns it back into an item for the outer click listener.
 * Setting selectedProperty redraws every row.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.health.BloodSugarTimeProperty
import unnamed.ValueCallback as ItemClickListener

class BloodSugarTimeAdapter(
    private val context: Context,
    private val clickListener: ItemClickListener<BloodSugarTimeItem>
) : RecyclerView.Adapter<BloodSugarTimeViewHolder>() {
    private val items = BloodSugarTimeItemFactory.createItems()

    var selectedProperty: BloodSugarTimeProperty = BloodSugarTimeProperty.Ordinary
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // The old and new selected rows are not tracked, so every row is rebound to swap the
            // icon.
            field = value
            notifyDataSetChanged()
        }

    /**
     * Bridges view holders, which only know an index, to item clicks. A null index or one outside
     * items is dropped, so clickListener only receives an existing item.
     */
    private val timeIndexListener = object : ItemClickListener<Int> {
        override fun accept(integer: Int?) {
            integer?.let { items.getOrNull(it) }?.let(clickListener::accept)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BloodSugarTimeViewHolder {
        return BloodSugarTimeViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_blood_sugar_time, parent, false),
            timeIndexListener
        )
    }

    override fun onBindViewHolder(holder: BloodSugarTimeViewHolder, position: Int) {
        items[position].let { item ->
            holder.nameTv.setText(BloodSugarTimeMapper.getTimeLabelRes(item.property))
            // Only the item whose property equals selectedProperty gets selectedIcon, so at most
            // one row looks selected.
            holder.iconIv.setImageResource(
                if (item.property == selectedProperty)
                    item.selectedIcon
                else
                    item.icon
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
