/*
 * Draws a ring in a fixed colour, centred in the view and sized from its shorter side.
 */
package com.mivira.fit.page.device.rv.menu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class NewWearRecordCircleBgView : AppCompatImageView {
    private var inset = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#e1edff")
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(
            width / 2.toFloat(),
            height / 2.toFloat(),
            (min(width, height) - inset) / 2.toFloat(),
            paint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The stroke is an eighth of the shorter side, and onDraw subtracts it from the diameter
        // so the ring's outer edge touches the view. For 80x100, the inset is 10 and the radius
        // 35, so the ring spans 30 to 40.
        inset = min(w, h) / 8f
        paint.strokeWidth = inset
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
