package unnamed

import com.jieli.jl_rcsp.util.JL_Log

object LogHelper {

    fun logDebug(logger: Logger?, tag: String, content: String) {
        // When logger is null, a logger for tag is used instead. JL_Log also gets every line.
        logger?.log(3, content)?:Logger2.forTag(tag).log(3, content)
        JL_Log.d(tag, content)
    }

    fun logError(logger: Logger?, tag: String, content: String) {
        logger?.log(6, content)?:Logger2.forTag(tag).log(6, content)
        JL_Log.e(tag, content)
    }

}
