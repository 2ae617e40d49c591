/*
 * Reports whether any enabled notification listener in secure settings belongs to this app's
 * package.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

object NotificationListenerChecker {


    fun isNotificationListenerEnabled(context: Context?): Boolean {
        if (context == null) return false
        val pkgName = context.packageName
        // A missing setting is treated as empty and falls through to false.
        val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners") ?: ""
        // 在设置项中依次列举的对应包名
        if (flat.isNotEmpty()) {
            // Entries are colon-separated flattened component names, e.g.
            // "pkg.one/.Listener:pkg.two/.Other". Entries that fail to parse are skipped.
            val names = flat.split(":")
            for (name in names) {
                val cn: ComponentName? = ComponentName.unflattenFromString(name)
                if (cn != null) {
                    // Matching the package is enough, whichever class the entry names.
                    if (pkgName.contentEquals(cn.packageName)) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
