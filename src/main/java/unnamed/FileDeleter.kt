/*
 * Deletes the file at a path if it exists and logs the description and whether deletion succeeded;
 * any exception is printed and swallowed.
 */
package unnamed

import android.util.Log
import java.io.File

object FileDeleter {

    private val LOG = Logger2.tag("MiviRaFileUtil")

    fun deleteFileAt(path: String, desc: String) {
        try {
            val file = File(path)
            if (file.exists()) {
                LOG.log(Log.DEBUG, "$desc = $file, delete = ${file.delete()}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
