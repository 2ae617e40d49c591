package unnamed

import android.util.Log

class HealthUploadCallback(logger: Logging.Logger, name: String) : ApiErrorCallback<Any>(logger, name) {
    override fun onSuccess(result: Any?) {
        // Logs through MiviRaWatchManager.logger, not the logger passed in.
        MiviRaWatchManager.logger.log(Log.DEBUG, "$name 上报成功 : $result")
    }
}
