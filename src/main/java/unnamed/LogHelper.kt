/*
 * Sends each debug or error message to two places: the given logger, or a Logger2 for the tag when
 * that call yields null (as with a null logger), and also JL_Log under the same tag.
 */
package unnamed

import android.util.Log
import com.jieli.jl_rcsp.util.JL_Log

object LogHelper {

    fun logDebug(logger: Logger?, tag: String, content: String) {
        logger?.log(Log.DEBUG, content)?:Logger2.forTag(tag).log(Log.DEBUG, content)
        JL_Log.d(tag, content)
    }

    fun logError(logger: Logger?, tag: String, content: String) {
        logger?.log(Log.ERROR, content)?:Logger2.forTag(tag).log(Log.ERROR, content)
        JL_Log.e(tag, content)
    }

}
