/*
 * A task that asks WatchFaceManager to query the watch faces for one device record.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class RetryReadWatchFaceListTask(val record: MiviRaDeviceRecord, finishListener: FinishListener) : BaseDeviceActivityPresenter(finishListener){

    override fun name(): String {
        return "RetryReadWatchFaceListTask-失败重试读取表盘"
    }

    override fun start() {
        WatchFaceManager.queryWatchFaces(record, false)
        // Completion is signalled as soon as queryWatchFaces returns.
        finishListener.onFinish()
    }
}
