package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Scales a picture to fit inside a size and saves it as JPEG in the cache folder, under the same
 * file name. The saved path, or null.
 */
object BitmapScaler {
    fun scaleAndSave(sourcePath: String, maxWidth: Int, maxHeight: Int, compressQuality: Int): String? {
        val source = BitmapFactory.decodeFile(sourcePath) ?: return null
        val scale = minOf(maxWidth.toFloat() / source.width, maxHeight.toFloat() / source.height)
        val width = maxOf(1, (source.width * scale).toInt())
        val height = maxOf(1, (source.height * scale).toInt())
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        val target = File(System.getProperty("java.io.tmpdir"), File(sourcePath).name)
        return try {
            FileOutputStream(target).use { scaled.compress(Bitmap.CompressFormat.JPEG, compressQuality, it) }
            target.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
