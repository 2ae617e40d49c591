package unnamed

import android.os.Handler

/** Handler helpers (LanguageSetViewModel's reply timeout). */
object HandlerHelper {
    fun sendMessageDelayed(handler: Handler, what: Int, delayMillis: Long) {
        handler.sendEmptyMessageDelayed(what, delayMillis)
    }
}
