/*
 * Draws an anti-aliased circle centered in the view, with color and radius taken from styled XML
 * attributes. Either value can be changed later, and each change triggers a redraw.
 */
package com.jieli.healthaide.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.jieli.healthaide.R
import unnamed.RecyclerViewUtils
import unnamed.dpToPx

class MiviRaPointerView(context: Context, set: AttributeSet?) :
    View(context, set) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var color = Color.RED
        set(value) {
            field = value
            invalidate()
        }

    var size = RecyclerViewUtils.dpToPx(5f)
        set(value) {
            field = value
            invalidate()
        }

    init {
        val array = context.obtainStyledAttributes(set, R.styleable.MiviRaPointerView)
        color = array.getColor(R.styleable.MiviRaPointerView_color, Color.RED)
        // When the attribute is absent, the fallback is 5 raw pixels rather than the dp-converted
        // value of the initializer.
        size = array.getDimension(R.styleable.MiviRaPointerView_size, 5F)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = color
        paint.strokeWidth = size
        // size is the radius, so the view needs at least 2×size in each dimension; for example,
        // size 10 needs 20 px or the circle is clipped.
        canvas.drawCircle(width / 2f, height / 2f, size, paint)
    }
}
