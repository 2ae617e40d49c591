/*
 * Gives every child of the RecyclerView it is attached to the same four fixed pixel insets.
 */
package com.jieli.healthaide.ui.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(
    private val marginLeft: Int,
    private val marginTop: Int,
    private val marginRight: Int,
    private val marginBottom: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // This replaces whatever the superclass wrote. Two vertically adjacent items end up
        // marginBottom plus marginTop apart.
        outRect.set(marginLeft, marginTop, marginRight, marginBottom)
    }

}
