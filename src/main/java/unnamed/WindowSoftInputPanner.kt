/*
 * Adjusts a window by setting its soft input mode to SOFT_INPUT_STATE_ALWAYS_HIDDEN through
 * AttributesHelper.
 */
package unnamed

import android.view.Window
import android.view.WindowManager

class WindowSoftInputPanner : WindowAdjuster() {

    override fun adjust(window: Window) {
        AttributesHelper.setMode(window.attributes, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
}
