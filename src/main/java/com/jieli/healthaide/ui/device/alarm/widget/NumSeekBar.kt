package com.jieli.healthaide.ui.device.alarm.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** A seek bar over a fixed list of numbers (e.g. ring intervals); value is the chosen number. */
class NumSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatSeekBar(context, attrs) {
    private var options = IntArray(0)

    /** The options, and the bar put at value (the first option when value is not one of them). */
    fun f(options: IntArray, value: Int) {
        this.options = options
        max = (options.size - 1).coerceAtLeast(0)
        progress = options.indexOf(value).coerceAtLeast(0)
    }

    var value: Int
        get() = options.getOrElse(progress) { 0 }
        set(v) { progress = options.indexOf(v).coerceAtLeast(0) }
}
