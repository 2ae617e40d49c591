/*
 * RecyclerView adapter that shows each UsageGuideline title in a NameViewHolder and reports taps
 * as the tapped UsageGuideline. Every holder shares itemClickHandler, which maps a position to an
 * entry of the current list.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.ui.mine.UsageGuideline

class UsageGuidelineAdapter(private val context: Context, private val guideClickListener: ValueCallback<UsageGuideline>) :
    RecyclerView.Adapter<NameViewHolder>() {

    var guideLines: List<UsageGuideline> = ArrayList()
        private set
    private val itemClickHandler = object : ValueCallback<Int> {
        // A null position, or one outside the current list, is ignored, e.g. a tap reported after
        // setGuidelines shrank the list.
        override fun accept(t: Int?) {
            t ?: return
            val guideline = guideLines.getOrNull(t)
            guideline ?: return
            guideClickListener.accept(guideline)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setGuidelines(guideLines: List<UsageGuideline>) {
        this.guideLines = guideLines
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NameViewHolder {
        val view = LayoutInflater.from(context).inflate(LayoutIds.usageGuidelineItem, parent, false)
        return NameViewHolder(view, itemClickHandler)
    }

    override fun onBindViewHolder(
        holder: NameViewHolder,
        position: Int
    ) {
        val value = guideLines.getOrNull(position)
        value?.let {
            holder.nameTv.text = value.title
        }
    }

    override fun getItemCount(): Int {
        return guideLines.size
    }
}
