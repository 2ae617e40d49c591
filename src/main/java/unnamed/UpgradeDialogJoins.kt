package unnamed

import android.os.Bundle
import java.io.Serializable

/** Bundle.getSerializable by class on every API level (UpgradeApkDescDialog). */
object BundleHelper {
    fun <T : Serializable> getSerializable(bundle: Bundle, key: String, clazz: Class<T>): T? =
        if (android.os.Build.VERSION.SDK_INT >= 33) bundle.getSerializable(key, clazz)
        else @Suppress("DEPRECATION") clazz.cast(bundle.getSerializable(key))
}

/** Colour resources the upgrade dialogs use. */
object Colors {
    val dialogBackground = R.color.dialog_background
}

/** Layouts the upgrade dialogs use. */
object Layouts {
    val dialogUpgradeApkDesc = R.layout.dialog_upgrade_apk_desc
}

typealias ContextResources = androidx.core.content.ContextCompat
