/*
 * A RecyclerView row that shows a value both as text and as a circular percentage. The constructor
 * sets the title, the label and the circle's starting progress. updateProgress then formats each
 * new value with mapper and turns it into a percent of maxValue.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ui.newwear.widget.NumberProgressCircleView

class NumberViewHolder(
    itemView: View,
    private var maxValue: Int,
    progress: Int, total: Int,
    titleRes: Int, labelRes: Int,
    private val mapper: (Int) -> String = { "$it" }
) : RecyclerView.ViewHolder(itemView) {

    private val progressView: NumberProgressCircleView = itemView.findViewById(NavItemIds.progressCircle)
    private val titleView: TextView = itemView.findViewById(NavItemIds.title)
    val valueView: TextView = itemView.findViewById(NavItemIds.value)
    val labelView: TextView = itemView.findViewById(NavItemIds.label)

    init {
        progressView.setup(progress, total)
        titleView.setText(titleRes)
        labelView.setText(labelRes)
    }

    fun updateProgress(v: Int) {
        valueView.setText(mapper(v))
        // This uses integer division: v=45 with maxValue=60 gives 4500/60 = 75. maxValue must be
        // nonzero.
        progressView.setCirclePercent(v * 100 / maxValue)
    }
}
