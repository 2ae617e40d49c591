/*
 * Puts a fixed gap of offset pixels below every item of a RecyclerView. The other edges keep the
 * default offsets.
 */
package com.mivira.fit.page.schedule

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = offset
    }
}
