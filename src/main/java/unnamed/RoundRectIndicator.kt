/*
 * Draws the indicator as a rounded rectangle filling getRectF(), with cx and cy used as the corner
 * radii.
 */
package unnamed

import android.graphics.Canvas

class RoundRectIndicator(indicatorOptions: ShapeStyle) : BaseIndicator(indicatorOptions) {

    override fun drawIndicator(canvas: Canvas, cx: Float, cy: Float) {
        canvas.drawRoundRect(getRectF(), cx, cy, getPaint())
    }
}
