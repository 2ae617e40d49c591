package unnamed

import java.io.File

/**
 * The app's small view and file helpers, as callers name them.
 */
object RecyclerViewUtils {
    /** The file's MD5, lower-case hex. */
    fun getFileMD5(file: File): String = FileChecksum.compute(file)
}
