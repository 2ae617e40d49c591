package unnamed

import android.content.Context
import android.util.Size

/** The screen's size in pixels (MedalAdapter sizes its grid cells from it). */
object ScreenUtils {
    fun getScreenSize(context: Context): Size =
        context.resources.displayMetrics.let { Size(it.widthPixels, it.heightPixels) }
}
