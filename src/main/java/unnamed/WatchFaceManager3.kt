/*
 * Starts watch face downloads through MiviRaHttpClient and batch lookups of face details through
 * ApiClient. Both calls return at once and report through callback objects built here, which share
 * tag as their logger.
 */
package unnamed

import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace

/**
 * 表盘管理器：
 *  - 从服务器查询表盘信息
 *  - 下载表盘文件
 */
object WatchFaceManager3 {

    val tag = Logger2.tag("FaceQuery")
    /**
     * Returns this same object, so instance and direct access reach the same state.
     */
    val instance get() = this

    interface DownloadListener {
        fun onDownloadSuccess(record: MiviRaDeviceRecord, watchFace: WatchFace, path: String)
        fun onDownloadFailed(record: MiviRaDeviceRecord, watchFace: WatchFace, errCode: Int)
    }

    fun downloadWatchFace(
        record: MiviRaDeviceRecord,
        watchFace: WatchFace,
        fileUrl: String,
        folder: String,
        name: String,
        listener: DownloadListener?
    ) {
        val appContext = SdkCore.getInstance().getApplication()
        MiviRaHttpClient.getInstance()
            .newDownloadRequest(appContext)
            .folder(folder).fileName(name).url(fileUrl)
            .extra(null)
            .start(WatchFaceDownloadCallback(watchFace, listener, record))
    }

    interface QueryListener {
        fun onFacesLoaded(record: MiviRaDeviceRecord, watchFaceVo: FaceRepository)
    }

    /**
     * Without a device serial or any faces, no request is sent and the listener is never called.
     */
    fun queryWatchFaces(record: MiviRaDeviceRecord?, watchFaceVo: FaceRepository, faces: List<WatchFace>?, listener: QueryListener?) {
        val sn = record?.device?.sn
        if (!sn.isNullOrEmpty() && !faces.isNullOrEmpty()) {

            // Sends every uuid in one comma-separated parameter, e.g. faces with uuids a and b
            // give "a,b".
            val uuids = faces.joinToString(separator = ",") { it.uuid }

            ApiClient.getService()
                .getWatchFacesByUuids(uuids)
                .enqueue(WatchFaceQueryCallback(sn, watchFaceVo, listener, record, tag))
        }
    }

}
