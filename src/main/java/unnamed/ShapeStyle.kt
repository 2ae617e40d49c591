/*
 * Holds mutable style settings for a drawn shape, such as corner radius, stroke, fill, dash, text
 * and icon sizes.
 */
package unnamed

import android.graphics.Color

class ShapeStyle {
    var cornerRadius = DimensionUtils.dpToPx(8f)
    var radiusOverride: Float = 0f

    /**
     * A positive override wins; otherwise half the corner radius, so a 16-pixel radius resolves to
     * 8.
     */
    val resolvedRadius: Float
        get() = if (radiusOverride > 0f) radiusOverride else cornerRadius / 2
    var strokeWidth = DimensionUtils.dpToPx(8f)
    var fillColor = Color.parseColor("")
    var strokeColor = Color.parseColor("")
    /**
     * Alias that reads and writes strokeColor.
     */
    var strokeTint: Int
        get() = strokeColor
        set(value) {
            strokeColor = value
        }
    var shadowAlpha = 0

    /**
     * Sets the corner radius and the stroke width together.
     */
    fun setCornerRadii(radius: Float, strokeW: Float) {
        this.cornerRadius = radius
        this.strokeWidth = strokeW
    }

    var dashWidth: Float = 0f
    var dashGap: Int = 0
    var textSize = 0
    var visible: Boolean = false
    var iconSize = 0
    var spacing: Float = DimensionUtils.dpToPx(8f)
    var maxLines: Int = 0
}
