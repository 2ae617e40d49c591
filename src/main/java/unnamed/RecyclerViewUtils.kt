package unnamed

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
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
    /** The file path behind an image uri: a file uri's own path, else the media store's data column. */
    fun getImagePath(context: Context, uri: Uri): String? = if (uri.scheme == "file") uri.path else
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
}

typealias Md5Util = RecyclerViewUtils
