/*
 * Shows a list of (id, name) category pairs and highlights the one whose id equals selectedIndex.
 * Each view holder reports a tap as an adapter position through itemClickCallback, which maps it
 * back to its pair and passes that pair to the caller's listener. Setting categories picks the
 * first id as the selection only while nothing is selected yet. Any change to either property
 * redraws the whole list.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CategoryAdapter(
    private val context: Context,
    private val categoryClickListener: ItemClickListener<Pair<Int, String>>
) : RecyclerView.Adapter<CategoryViewHolder>() {

    /**
     * A null or out-of-range position, for example after the list shrank, is dropped instead of
     * throwing.
     */
    private val itemClickCallback = object : ItemClickListener<Int?> {
        override fun accept(t: Int?) {
            t?.let { position ->
                categories.getOrNull(position)?.let {
                    categoryClickListener.accept(it)
                }
            }
        }
    }

    var categories: ArrayList<Pair<Int, String>> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // -1 means nothing is selected yet, and an empty list falls back to 0.
            if (selectedIndex == -1) {
                selectedIndex = value.firstOrNull()?.first ?: 0
            }
            notifyDataSetChanged()
        }

    var selectedIndex = -1
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val selectedColor = Color.parseColor("#03b592")
    private val normalColor = Color.parseColor("#737373")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.ear_categroy_item_layout, parent, false)
        return CategoryViewHolder(view, itemClickCallback)
    }

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val categoryInfo = categories.getOrNull(position) ?: return
        holder.nameTv.text = categoryInfo.second
        // selectedIndex holds a category id, not a position. With [(5,"A"),(7,"B")] and
        // selectedIndex 7, position 1 is highlighted.
        val isSelected = (categoryInfo.first == selectedIndex)
        holder.itemView.isSelected = isSelected
        holder.nameTv.setTextColor(if (isSelected) selectedColor else normalColor)
    }
}
