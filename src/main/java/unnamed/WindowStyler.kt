package unnamed

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Lays an activity's window out behind transparent system bars. */
object WindowStyler {
    fun style(activity: Activity, needNavigationBarControl: Boolean = false, statusBarEnable: Boolean = false) {
        val window = activity.window
        if (statusBarEnable) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
        }
        if (needNavigationBarControl) window.navigationBarColor = Color.TRANSPARENT
    }
}
