package unnamed

import android.util.DisplayMetrics
import android.util.TypedValue

// Rounds half away from zero; a non-zero value never yields 0 pixels
fun toRoundedPixels(unit: Int, value: Float, metrics: DisplayMetrics): Int {
    val rawValue = TypedValue.applyDimension(unit, value, metrics)
    // Rounds half away from zero. For example, 2.5 gives 3 and -2.5 gives -3.
    val offsetValue = if (rawValue >= 0) rawValue + 0.5f else rawValue - 0.5f
    val pixels = offsetValue.toInt()
    // A small non-zero size such as 0.2px would round to 0, so it becomes 1 or -1. Zero stays 0.
    if (pixels == 0 && value != 0f) return if (value > 0) 1 else -1
    return pixels
}
