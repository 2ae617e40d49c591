package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo

/**
 * What the watch-face tasks report to WatchFaceManager. The tasks call it under their own names
 * (onQueryResult, onTaskState, notify, onResult: RestoreCallback), joined here to the handlers.
 */
interface WatchFaceCallback {
    fun onFaceListLoaded(record: MiviRaDeviceRecord, watchInfoList: ArrayList<WatchInfo>, success: Boolean)
    fun onFaceSelected(record: MiviRaDeviceRecord, face: WatchFace, on: Boolean)
    fun onFaceInsertTask(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState)
    fun onFaceInserted(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState)
    fun onFaceDeleted(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState)

    /** The face list read from the watch. */
    fun onQueryResult(record: MiviRaDeviceRecord, list: List<WatchInfo>, success: Boolean) =
        onFaceListLoaded(record, ArrayList(list), success)

    /** A step of sending a face. */
    fun onTaskState(deviceRecord: MiviRaDeviceRecord, watchInfo: WatchInfo?, watchFace: WatchFace, state: TaskState) =
        onFaceInserted(deviceRecord, watchInfo, watchFace, state)

    /** A step of deleting a face. */
    fun notify(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState) =
        onFaceDeleted(record, watchInfo, face, state)

    /** A step of dropping a face's custom background. */
    fun onResult(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState) =
        onFaceInsertTask(record, watchInfo, face, state)
}

typealias RestoreCallback = WatchFaceCallback

/**
 * Listens to WatchFaceManager: the steps of each face task.
 */
interface FaceListener {
    fun onFaceTaskChanged(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState) {}
    fun onFaceChanged(record: MiviRaDeviceRecord, face: WatchFace, state: TaskState) {}
    fun onFaceRemoved(record: MiviRaDeviceRecord, face: WatchFace, state: TaskState) {}
}
