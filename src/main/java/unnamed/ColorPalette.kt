/*
 * Holds three fixed colors, parsed once from hex strings when the object loads, and exposes them
 * as read-only Int getters.
 */
package unnamed

import android.graphics.Color

object ColorPalette {

    private val ORANGE = Color.parseColor("#eea23b")
    private val GREEN = Color.parseColor("#62bb4d")
    private val BLUE = Color.parseColor("#5aafe9")

    val orangeColor: Int get() = ORANGE
    val greenColor: Int get() = GREEN
    val blueColor: Int get() = BLUE

}
