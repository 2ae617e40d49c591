/*
 * Draws a thin grey outline along the top edge of a bottom navigation bar, over the bar's normal
 * drawing, with a rounded dip in the middle. The outline is rebuilt from notchOffset and
 * notchRadius on every draw, so a new notchOffset shows up on the next redraw.
 */
package com.ui.newwear.debug.bottom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.math.sqrt

class MyBottomNavView : BottomNavigationView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    val paint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#FFCECECE")
        strokeWidth = 5f
        style = Paint.Style.STROKE
    }

    var notchOffset = 50f
    val notchRadius = 50f

    private fun getCircleCenter() = width.toFloat() / 2 to -notchOffset
    private fun getRadiusCentral() = notchRadius + notchOffset * 2

    fun drawNotch(canvas: Canvas) {

        // p1 and p2 are centres of the two shoulder circles, sqrt(3)·(r+o) to each side of and r+o
        // below the central circle's centre, so they sit 2(r+o) from it and just touch it at its
        // 150° and 30° points. With r=o=50 on a 400-wide view: p1=(26.8,50), centre (200,-50),
        // radius 150.
        val p1 =
            (getCircleCenter().first - sqrt(3f) * (notchRadius + notchOffset)) to (notchRadius)
        val p2 =
            (getCircleCenter().first + sqrt(3f) * (notchRadius + notchOffset)) to (notchRadius)

        val path = Path().apply {
            moveTo(0f, 0f)
            // Below -10 no dip is drawn, only a straight line across the top.
            if (notchOffset < -10) {
                lineTo(width.toFloat(), 0f)
            } else {
                lineTo(p1.first, 0f)
                arcTo(
                    p1.first - notchRadius,
                    0f,
                    p1.first + notchRadius,
                    2 * notchRadius,
                    -90f,
                    60f,
                    true
                )
                // Sweeps from 150° through 90° to 30°, so the dip bottoms out at y = notchRadius +
                // notchOffset (100 with the defaults).
                arcTo(
                    (getCircleCenter().first - getRadiusCentral()),
                    (getCircleCenter().second - getRadiusCentral()),
                    (getCircleCenter().first + getRadiusCentral()),
                    (getCircleCenter().second + getRadiusCentral()),
                    150f,
                    -120f,
                    true
                )
                arcTo(
                    p2.first - notchRadius,
                    0f,
                    p2.first + notchRadius,
                    2 * notchRadius,
                    -150f,
                    60f,
                    true
                )

                lineTo(width.toFloat(), 0f)
            }
        }

        // Restoring in finally leaves the canvas as it was found, even if drawing throws.
        val id = canvas.save()
        try {
            canvas.drawPath(path, paint)

        } finally {
            canvas.restoreToCount(id)
        }
    }


    /**
     * Runs after super.draw so the outline lies over the bar's own content.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawNotch(canvas)
    }

}
