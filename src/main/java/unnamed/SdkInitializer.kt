package unnamed

import android.app.Application
import android.util.Log

/** Brings up the watch SDK before SdkCore builds its view models: the app's link to the watch. */
object SdkInitializer {
    fun init(application: Application) {
        LogFactory.tag("SdkCore").log(Log.INFO, "SDK init : ${application.packageName}")
        WatchManager.getInstance()
    }
}
