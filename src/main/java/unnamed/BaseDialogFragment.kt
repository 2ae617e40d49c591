package unnamed

import androidx.fragment.app.DialogFragment
import kotlin.math.roundToInt

/** Base of the app's dialogs: a DialogFragment that knows the screen's width for sizing its window. */
abstract class BaseDialogFragment : DialogFragment() {

    /** The screen's width in pixels. */
    val screenWidth: Int get() = resources.displayMetrics.widthPixels

    @JvmName("screenWidthPx")
    fun getScreenWidth() = screenWidth

    /** Sizes for the dialog's window, in pixels. */
    object ScreenUtils {
        fun scale(size: Float): Int = size.roundToInt()
    }
}
