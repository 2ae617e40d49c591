/*
 * Shows MedalInfo items in a RecyclerView grid, loads each icon with Glide and passes clicked
 * items to the optional listener. View holders report only a position, which is mapped back to a
 * medal in the current list.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivira.sdk.bean.ui.mine.MedalInfo

open class MedalAdapter(
    private val context: FragmentActivity,
    private val itemClickListener: ItemClickListener<MedalInfo>?
) : RecyclerView.Adapter<MedalViewHolder>() {

    /**
     * Assigning a list redraws every item, since no per-item difference is worked out.
     */
    var medals: List<MedalInfo> = ArrayList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val innerClickListener = object : ItemClickListener<Int?> {
        override fun accept(t: Int?) {
            // Null or out-of-range positions are dropped, e.g. a click that arrives after the list
            // has shrunk.
            t?.let { medals.getOrNull(it) }?.run {
                itemClickListener?.accept(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalViewHolder {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.item_grid_medal, parent, false)
        // Each cell takes a third of the screen width minus 24 dp; e.g. 1080 px with 24 dp as 72
        // px gives 336 px.
        val screenWidth = ScreenUtils.getScreenSize(context).width - CommonUtils.dpToPx(24F)
        val width = screenWidth / 3
        inflate.layoutParams = inflate.layoutParams.apply {
            this.width = width
        }
        return MedalViewHolder(inflate, innerClickListener)
    }

    override fun onBindViewHolder(holder: MedalViewHolder, position: Int) {
        val medal = medals.getOrNull(position)?: return
        medal.imgUrl?.takeIf { it.isNotEmpty() }?.run {
            Glide.with(context).load(this)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.iconIv)
        } ?: Glide.with(context).clear(holder.iconIv)
    }

    override fun getItemCount() = medals.size

}
