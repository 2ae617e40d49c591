package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Runs the weather push (WeatherSyncTask) through CommandDispatcher after a delay: on connect, then
 * again when a push ends (the SDK's sync event, SdkEventHandler.onSync, draws the next delay). A new
 * schedule replaces the pending one, so reconnects keep one round going.
 */
object WeatherSyncScheduler {
    private val handler = Handler(Looper.getMainLooper())
    private val push = Runnable {
        CommandDispatcher.dispatch(WeatherSyncTask { CommandDispatcher.onFinish(); SdkEventHandler.onSync() })
    }

    fun schedule(delayMillis: Int) {
        handler.removeCallbacks(push)
        handler.postDelayed(push, delayMillis.toLong())
    }
}
