package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceRepoData

/** The device page's view of the connected watch's faces (WatchFaceManager's repository). */
class WatchFaceViewModel : ViewModel() {
    val recordLiveData: LiveData<MiviRaDeviceRecord> = MiviRaDeviceCache.recordLiveData
    private val repoData = MutableLiveData<WatchFaceRepoData?>()
    val repoLiveData: LiveData<WatchFaceRepoData?> = repoData

    /** Reads the face list again from the connected watch. */
    fun refresh(reason: String) {
        val record = recordLiveData.value ?: return
        LogFactory.tag("WatchFace").log(Log.DEBUG, "refresh by $reason")
        WatchFaceManager.queryWatchFaces(record, false)
        repoData.value = WatchFaceManager.getOrCreateRepo(record).data
    }

    /** Makes the face the watch's current one. */
    fun changeDial(deviceRecord: MiviRaDeviceRecord, watchFace: WatchFace, path: String) =
        WatchFaceManager.switchFace(deviceRecord, watchFace, path)

    // diy: what the DIY tab reads: the record, its faces, the face tasks and the background sender.
    private val watchInfo = MutableLiveData<com.mivira.sdk.bean.face.WatchInfo?>()
    private val faceTask = MutableLiveData<com.mivira.sdk.bean.ui.MiviRaTask?>()
    private val faceListener = object : FaceListener {
        override fun onFaceTaskChanged(record: MiviRaDeviceRecord, watchInfo: com.mivira.sdk.bean.face.WatchInfo?, face: WatchFace, state: TaskState) {
            faceTask.postValue(com.mivira.sdk.bean.ui.MiviRaTask(face.displayName ?: face.name.orEmpty(), state))
            if (TaskState.isSuccess(state)) this@WatchFaceViewModel.watchInfo.postValue(watchInfo)
        }

        override fun onFaceChanged(record: MiviRaDeviceRecord, face: WatchFace, state: TaskState) {
            faceTask.postValue(com.mivira.sdk.bean.ui.MiviRaTask(face.displayName ?: face.name.orEmpty(), state))
        }
    }

    init {
        WatchFaceManager.addListener(faceListener)
    }

    override fun onCleared() {
        WatchFaceManager.removeListener(faceListener)
    }

    fun getDeviceRecord(): LiveData<MiviRaDeviceRecord> = recordLiveData
    fun getWatchFaceRepository(): FaceRepository? = recordLiveData.value?.let { WatchFaceManager.getOrCreateRepo(it) }
    fun getWatchInfo(): LiveData<com.mivira.sdk.bean.face.WatchInfo?> = watchInfo
    fun getFaceTask(): LiveData<com.mivira.sdk.bean.ui.MiviRaTask?> = faceTask
    fun getFaceHandler(): FaceHandler? = recordLiveData.value?.let { FaceHandler(it) }
    fun requestFaceList(reason: String) = refresh(reason)
}
