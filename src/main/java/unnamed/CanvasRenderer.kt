/*
 * Renderer contract: build a bounded layer for a size and draw onto a Canvas.
 */
package unnamed

import android.graphics.Canvas

interface CanvasRenderer {


    fun createLayer(width: Int, height: Int): IndicatorDrawer.Bounds

    fun draw(canvas: Canvas)


}
