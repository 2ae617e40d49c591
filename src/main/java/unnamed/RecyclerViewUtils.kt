package unnamed

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import java.io.File

/**
 * The app's small view and file helpers, as callers name them.
 */
object RecyclerViewUtils {
    /** The file's MD5, lower-case hex. */
    fun getFileMD5(file: File): String = FileChecksum.compute(file)
    /** A ViewPager2's pages scroll without the edge glow. */
    fun applyDefaults(viewPager: ViewPager2) { viewPager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER }
}

typealias Md5Util = RecyclerViewUtils
