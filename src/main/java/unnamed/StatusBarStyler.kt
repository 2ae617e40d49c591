/*
 * Lets content draw behind the system bars and colors each bar from its BarStyle according to its
 * dark-background flag.
 */
package unnamed

import android.view.View
import android.view.Window

open class StatusBarStyler : SystemBarStylerBase() {
    override fun applyStyle(
        statusBarStyle: BarStyle,
        navigationBarStyle: BarStyle,
        window: Window,
        view: View,
        darkStatusBarBackground: Boolean,
        darkNavigationBarBackground: Boolean
    ) {
        WindowInsetsHelper.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = statusBarStyle.resolveColor(darkStatusBarBackground)
        window.navigationBarColor = navigationBarStyle.resolveColor(darkNavigationBarBackground)

        // Light-bar mode, meaning dark icons, is set only on light backgrounds; for example,
        // darkStatusBarBackground true gives setLightStatusBars(false), which keeps light icons on
        // a dark bar.
        val controller = SystemBarsController(window, view)
        controller.setLightStatusBars(!darkStatusBarBackground)
        controller.setLightNavigationBars(!darkNavigationBarBackground)
    }
}
