package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

/** Reads typed values from a Bundle on every Android version. */
object BundleUtils {
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <T> getValue(bundle: Bundle, key: String, clazz: Class<T>): T? {
        if (Parcelable::class.java.isAssignableFrom(clazz)) {
            val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable(key, clazz as Class<Parcelable>)
            else bundle.getParcelable(key)
            return value as T?
        }
        return bundle.getSerializable(key) as T?
    }
}
