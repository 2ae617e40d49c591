package unnamed

import android.content.Context
import android.util.Log
import java.io.File

/**
 * The app's folders for downloaded files.
 */
object StorageUtils {
    /** The folder of that name in the app's external files (its internal files without storage), made if needed; null if it can't be. */
    fun getDirPath(tag: String, context: Context, name: String): String? {
        val dir = context.getExternalFilesDir(name) ?: File(context.filesDir, name)
        if (!dir.exists() && !dir.mkdirs()) {
            LogFactory.tag(tag).log(Log.ERROR, "无法创建目录 : $dir")
            return null
        }
        return dir.absolutePath
    }
}
