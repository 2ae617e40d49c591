/*
 * Handles the reply to a uuid-based face lookup. Each returned face gets a WatchFaceFile named
 * after the face and localStatus 1, the batch is saved to the repository, and the listener is told
 * only when both it and the record exist.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile

class WatchFaceQueryCallback(
    private val sn: String,
    private val repo: FaceRepository,
    private val listener: WatchFaceManager3.QueryListener?,
    private val record: MiviRaDeviceRecord?,
    private val tag: Logger
) : ApiErrorCallback<List<WatchFace>>(tag, "根据uuids查询表盘详情") {

    override fun onSuccess(data: List<WatchFace>?) {
        tag.log(Log.DEBUG, "${requestName()} success : $data")
        // A null or empty reply returns before anything is saved or the listener is notified.
        if (data.isNullOrEmpty()) return
        for (face in data) {
            val fileName = face.name
            face.watchFile = WatchFaceFile(fileName, "")
            face.localStatus = 1
            tag.log(Log.DEBUG, "$sn --读取到Server表盘-- : $face")
        }
        repo.saveFaces(data)

        //通知更新
        val record = record
        if (listener != null && record != null) {
            listener.onFacesLoaded(record, repo)
        }
    }

}
