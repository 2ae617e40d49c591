/*
 * Applies bar and keyboard inset styles, with dark-mode flags, to a window and view, and can reset
 * the window.
 */
package unnamed

import android.view.View
import android.view.Window

interface WindowStyleApplier {
    fun applyWindowInsets(
        systemBarsInsets: BarStyle,
        imeInsets: BarStyle,
        window: Window,
        view: View,
        systemBarsDarkMode: Boolean,
        navigationBarDarkMode: Boolean
    )

    fun resetWindow(window: Window)
}
