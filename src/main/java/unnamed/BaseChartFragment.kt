package unnamed

import android.view.View
import androidx.core.view.drawToBitmap

/** A page that draws a chart (BaseShareFragment shares it as a picture): the chart's view. */
abstract class BaseChartFragment : BaseFragment() {
    abstract fun chartView(): View
}

/** The view drawn into a bitmap (BaseShareFragment's name). */
fun View.toBitmap() = drawToBitmap()
