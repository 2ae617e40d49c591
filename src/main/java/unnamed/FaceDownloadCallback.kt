/*
 * Handles the outcome of a watch-face download started through WatchFaceManager3. On success it
 * reports the download and hands the file to the dispatcher to transfer to the watch. On failure
 * it tells each WatchFaceManager listener, using a Failed state that wraps the error code.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace

class FaceDownloadCallback : WatchFaceManager3.DownloadListener {
    override fun onDownloadSuccess(record: MiviRaDeviceRecord, downloadFaceFile: WatchFace, filePath: String) {
        WatchFaceManager.reportDownloadWatchFace(record, downloadFaceFile)
        WatchFaceManager.dispatcher.transferWatchFile(record, downloadFaceFile, filePath)
    }

    /**
     * 下载异常
     */
    override fun onDownloadFailed(record: MiviRaDeviceRecord, face: WatchFace, error: Int) {
        WatchFaceManager.listeners.forEach {
            val setting = TaskState.Failed(FaceException.ErrorCodeFaceException(error, "下载表盘文件异常"))
            it.onFaceChanged(record, face, setting)
        }
    }
}
