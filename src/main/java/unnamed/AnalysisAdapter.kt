package unnamed

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A row under a health chart: an icon, a title and its value (a range, an average...). */
data class AnalysisItem(val iconRes: Int, val titleRes: Int, val value: String)

/** The rows under a health chart; the one tapped last is selected. */
open class AnalysisAdapter : BaseQuickAdapter<AnalysisItem, BaseViewHolder>(R.layout.item_health_analysis) {
    var selectedIndex = 0
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedPosition
        @JvmName("selectedPositionOf") get() = selectedIndex
        @JvmName("selectedPositionTo") set(value) {
            selectedIndex = value
        }

    fun getSelectedPosition() = selectedIndex
    fun setSelectedPosition(position: Int) {
        selectedIndex = position
    }

    override fun convert(holder: BaseViewHolder, item: AnalysisItem) {
        holder.setImageResource(R.id.iv_analysis_icon, item.iconRes)
        holder.setText(R.id.tv_analysis_title, item.titleRes)
        holder.setText(R.id.tv_analysis_value, item.value)
        holder.itemView.isSelected = holder.layoutPosition == selectedIndex
    }
}

typealias HeartRateAnalysisAdapter = AnalysisAdapter
