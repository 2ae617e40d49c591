package unnamed

import android.content.Context
import android.util.Log

/**
 * Binds the app's log at start. Lines already go through [Logger] to android.util.Log, so there is
 * nothing more to plant; it only notes which app the log belongs to.
 */
object TimberManager {
    fun bindLog(context: Context) {
        Logger.tag("App").log(Log.INFO, "log bound : ${context.packageName}")
    }
}
