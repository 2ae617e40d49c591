/*
 * Converts a file-scheme Uri to a File. Other schemes or a null path throw
 * IllegalArgumentException.
 */
@file:JvmName("nq4")

package unnamed

import android.net.Uri
import java.io.File

fun Uri.toFile(): File {
    return when (scheme) {
        "file" -> File(requireNotNull(path) { "Uri path is null: $this" })
        else -> throw IllegalArgumentException("Uri lacks 'file' scheme: $this")
    }
}
