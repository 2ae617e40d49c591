/*
 * Logs HTTP and server failures at error level through the given logger, with the callback name,
 * the status code and the message.
 */
package unnamed

import android.util.Log

abstract class ApiErrorCallback<T>(private val logger: Logging.Tree, name: String) :
    ApiCallback<T>(name) {
    override fun onHttpFailure(code: Int, msg: String?) {
        logger.log(Log.ERROR, "$name failed by http : $code : $msg")
    }

    override fun onServerFailure(code: Int, msg: String?) {
        logger.log(Log.ERROR, "$name failed by server : $code : $msg")
    }
}
