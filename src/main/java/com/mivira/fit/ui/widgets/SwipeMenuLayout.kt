package com.mivira.fit.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A list row whose end holds a menu (the delete button) next to its content; close() hides the menu again. */
class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun close() {
        scrollTo(0, 0)
    }
}
