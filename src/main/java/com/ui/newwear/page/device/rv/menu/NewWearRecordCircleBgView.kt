/*
 * Draws a single stroked ring centred in the view over whatever image the base view shows. The
 * ring fits the smaller side, and its thickness is recomputed whenever the size changes; setting
 * the colour repaints it.
 */
package com.ui.newwear.page.device.rv.menu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class NewWearRecordCircleBgView constructor(
    context: Context, attrs: AttributeSet ) : AppCompatImageView(context, attrs) {
    private var strokeWidth = 0f
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The setter copies the new colour into the paint and calls invalidate, so the ring is redrawn
     * at once.
     */
    var circleColor = paleBlue
        set(circleColor) {
            field = circleColor
            paint.color = circleColor
            invalidate()
        }

    init {
        paint.style = Paint.Style.STROKE
        paint.color = circleColor
    }

    /**
     * The radius subtracts the stroke width because the stroke straddles the path, which keeps the
     * ring inside the view. For an 80 by 80 view, the stroke is 10 and the radius is 35, so the
     * outer edge lands at 40.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            (min(width, height) - strokeWidth) / 2,
            paint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Ring thickness is an eighth of the smaller side
        strokeWidth = (min(w, h) / 8f).also {
            paint.strokeWidth = it
        }
    }

    companion object {
        val translucentBlue = Color.parseColor("#7F5fc8ff")
        val paleBlue = Color.parseColor("#e1edff")
    }
}
