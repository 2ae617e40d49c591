package unnamed

import android.os.Handler

/** Schedules on a handler as a timer: a pending run of the same runnable or message is replaced. */
object MessageTimer {
    fun postDelayed(handler: Handler, runnable: Runnable, delayMillis: Long) {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delayMillis)
    }

    fun sendMessageDelayed(handler: Handler, what: Int, delayMillis: Long) {
        handler.removeMessages(what)
        handler.sendEmptyMessageDelayed(what, delayMillis)
    }
}
