package unnamed

import android.content.Context
import com.mivira.sdk.SdkCore

/**
 * The message sync settings, kept in the app's preferences: the apps whose notifications go to the
 * watch, whether forwarding is on, and whether every other app's go too.
 */
class ObservedAppStore private constructor() {
    private val prefs get() = SdkCore.instance.application.getSharedPreferences("message_sync", Context.MODE_PRIVATE)

    fun getObservedAppList(): List<String> = prefs.getStringSet(KEY_APPS, emptySet())!!.toList()

    fun addObservedApp(packageName: String) = prefs.edit().putStringSet(KEY_APPS, getObservedAppList().toSet() + packageName).apply()

    fun removeObservedApp(packageName: String) = prefs.edit().putStringSet(KEY_APPS, getObservedAppList().toSet() - packageName).apply()

    fun setFilterEnabled(enable: Boolean) = prefs.edit().putBoolean(KEY_ENABLED, enable).apply()

    fun isEnabled() = prefs.getBoolean(KEY_ENABLED, false)

    fun setAllowAll(allow: Boolean) = prefs.edit().putBoolean(KEY_ALLOW_ALL, allow).apply()

    fun isAllowAll() = prefs.getBoolean(KEY_ALLOW_ALL, false)

    companion object {
        private const val KEY_APPS = "observed_apps"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_ALLOW_ALL = "allow_all"

        fun getInstance() = ObservedAppStore()
    }
}
