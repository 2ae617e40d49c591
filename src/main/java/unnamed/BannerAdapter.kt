package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.mivira.sdk.bean.ui.BannerItem

/** The health home's banner pages: each shows its picture; a tap hands the banner to onClick. */
class BannerAdapter(
    private val fragment: Fragment,
    private val onClick: (BannerItem?) -> Unit
) : RecyclerView.Adapter<BannerAdapter.BannerHolder>() {

    val items = ArrayList<BannerItem>()

    class BannerHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerHolder {
        val image = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return BannerHolder(image)
    }

    override fun onBindViewHolder(holder: BannerHolder, position: Int) {
        val item = items[position]
        Glide.with(fragment).load(item.picUrl).into(holder.image)
        holder.image.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateBanners(list: List<BannerItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}

/** The dots under the banner: one per page, the current one marked. */
class BannerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var pager: ViewPager2? = null

    fun setupWithViewPager(viewPager: ViewPager2) {
        pager = viewPager
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = mark(position)
        })
        refresh()
    }

    /** Rebuilds the dots from the pager's page count. */
    fun refresh() {
        removeAllViews()
        val count = pager?.adapter?.itemCount ?: 0
        val size = (6 * resources.displayMetrics.density).toInt()
        repeat(count) {
            addView(ImageView(context).apply {
                setImageResource(R.drawable.health_banner_dot)
                layoutParams = LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 }
            })
        }
        mark(pager?.currentItem ?: 0)
    }

    private fun mark(position: Int) {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == position
    }
}

/** The health home's pull-to-refresh header: a spinner shown while the pull is held. */
class HealthRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.simple.SimpleComponent(context, attrs, 0), com.scwang.smart.refresh.layout.api.RefreshHeader {
    init {
        addView(android.widget.ProgressBar(context), android.widget.RelativeLayout.LayoutParams(
            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply { addRule(android.widget.RelativeLayout.CENTER_IN_PARENT) })
    }
}
