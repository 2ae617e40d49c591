/*
 * Applies a bar style that ignores the passed SystemBarStyle values and invert flags. It turns
 * light status bar mode off and adds the translucent status and navigation flags to the window.
 */
package unnamed

import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 透明
 */
internal class TransparentBarStyle : BarStyle() {

    override fun applyStyle(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarInvertEnabled: Boolean,
        navigationBarInvertEnabled: Boolean,
    ) {
        // Light status-bar mode is forced off before the translucent flags are added.
        WindowUtils.setLightStatusBar(window, false)
        // 设置状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 设置导航栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}
