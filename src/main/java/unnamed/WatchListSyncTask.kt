/*
 * Reads the watch face list from the device, reports it through an optional callback, then signals
 * the finish listener. start stops early when the watch system isn't OK, failing with code 2, or
 * when an OTA is in progress. Otherwise the read runs in a main-thread coroutine, and any
 * exception becomes a BaseError. The scope is cancelled before finishing, so an instance reads
 * once.
 */
package unnamed

import android.util.Log
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.face.WatchInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WatchListSyncTask(
    private val callback: OnWatchOpCallback<ArrayList<WatchInfo>>?,
    finishListener: FinishListener
) : BaseDeviceActivityPresenter(finishListener) {

    private val scope = MainScope()
    private val logger = LogFactory.tag("WatchListSync")

    override fun requiresDevice(): Boolean {
        return true
    }

    /**
     * A cancelled scope launches nothing more, so calling start again on this instance reads
     * nothing.
     */
    private fun cancelAndFinish() {
        scope.cancel()
        finishListener.onFinish()
    }

    override fun start() {
        if (!bluetoothManager.isWatchSystemOk) {
            val message =
                FatUtil.getFatFsErrorCodeMsg(2)
            callback?.onFailed(BaseError(2, message))
            finishListener.onFinish()
            return
        }
        // During OTA the callback gets neither success nor failure; only the finish listener is
        // told.
        if (bluetoothManager.isOtaInProgress()) {
            logger.log(Log.DEBUG, "start : device's ota is in progress.")
            finishListener.onFinish()
            return
        }
        scope.launch {
            try {
                val list = readFaceListFromWatch()
                callback?.onSuccess(list)
            } catch (e: Exception) {
                // A BaseErrorException keeps its own error; anything else becomes code -1 with the
                // exception's message, which may be null.
                val error = if (e is BaseErrorException) {
                    e.error
                } else BaseError(-1, e.message)
                logger.log(Log.DEBUG, "表盘列表读取异常 : $error")
                callback?.onFailed(error)
            }
            // Runs after success and after a caught failure alike.
            cancelAndFinish()
        }
    }

    override fun name(): String {
        return "WatchListSyncTask-读取表盘列表"
    }
}
