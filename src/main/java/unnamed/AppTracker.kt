package unnamed

import android.util.Log

/** Whether the app is in the foreground, as AppLifecycleObserver reports it. */
object AppTracker {
    @Volatile
    var isForeground = false
        private set

    fun onAppForeground() {
        isForeground = true
        LogFactory.tag("AppTracker").log(Log.DEBUG, "foreground")
    }

    fun onAppBackground() {
        isForeground = false
        LogFactory.tag("AppTracker").log(Log.DEBUG, "background")
    }
}
