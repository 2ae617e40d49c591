package unnamed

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
        LogFactory.tag("WatchFace").log(3, "refresh by $reason")
        WatchFaceManager.queryWatchFaces(record, false)
        repoData.value = WatchFaceManager.getOrCreateRepo(record).data
    }

    /** Makes the face the watch's current one. */
    fun changeDial(deviceRecord: MiviRaDeviceRecord, watchFace: WatchFace, path: String) =
        WatchFaceManager.removeFace(deviceRecord, watchFace, path)
}
