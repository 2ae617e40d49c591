package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo
import com.mivira.sdk.bean.ui.MiviRaTask
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The face warehouse's view model, shared by the page and its tabs through the activity: the
 * watch's record and face repository, edit mode, the face limit, the watch's free space, the
 * listeners the page gives the tabs, and the last step of a face task.
 */
class WatchFaceListViewModel : AbstractFaceViewModel() {

    private val record = MutableLiveData<MiviRaDeviceRecord>()
    fun currentRecord(): LiveData<MiviRaDeviceRecord> = record

    var faceRepository: FaceRepository? = null
    fun faceRepo() = faceRepository
    fun setFaceRepo(repo: FaceRepository) {
        faceRepository = repo
    }

    private val editModeData = MutableLiveData(false)
    fun editMode() = editModeData
    val selectionMode: MutableLiveData<Boolean> get() = editModeData

    private val maxCount = MutableLiveData(0)
    fun maxFaceCount() = maxCount

    /** The number of faces on the watch. */
    val selectedCount = MutableLiveData(0)

    /** The last step of a face task (install, delete, restore) of this watch. */
    val operationTask = MutableLiveData<MiviRaTask?>()

    private val freeSpaceData = MutableLiveData<Long>()
    fun freeSpace(): LiveData<Long> = freeSpaceData

    var clickListener: OnItemClickListener2? = null
    var checkListener: MessageListener? = null
    private var diyListener: DiyListener? = null

    /** The page's handler of the DIY tab's requests. */
    fun diyListener(): DiyListener? = diyListener
    fun setFaceSelectListener(listener: OnItemClickListener2) {
        clickListener = listener
    }
    fun setFaceActionListener(listener: MessageListener) {
        checkListener = listener
    }
    fun setDiyListener(listener: DiyListener) {
        diyListener = listener
    }

    private var pageName = ""
    fun setPageName(name: String) {
        pageName = name
    }

    fun setDeviceRecord(dev: MiviRaDeviceRecord) {
        record.value = dev
    }

    /** The record is the page's: its free space is read. */
    fun initRecord(dev: MiviRaDeviceRecord) {
        record.value = dev
        refreshFreeSpace()
    }

    private val listener = object : FaceListener {
        override fun onFaceTaskChanged(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState) = post(record, face, state)
        override fun onFaceChanged(record: MiviRaDeviceRecord, face: WatchFace, state: TaskState) = post(record, face, state)
        override fun onFaceRemoved(record: MiviRaDeviceRecord, face: WatchFace, state: TaskState) = post(record, face, state)
    }

    private val listObserver = androidx.lifecycle.Observer<com.mivira.sdk.bean.face.WatchFaceRepoData> { selectedCount.value = it.localList.size }

    init {
        WatchFaceManager.addListener(listener)
    }

    private fun post(task: MiviRaDeviceRecord, face: WatchFace, state: TaskState) {
        if (task.device.sn == record.value?.device?.sn) operationTask.postValue(MiviRaTask(face.displayName ?: face.name ?: "", state))
    }

    /** Loads the watch's faces, and the server's catalogue again. */
    fun loadFaces(repo: FaceRepository) {
        repo.listLiveData.observeForever(listObserver)
        WatchFaceManager.queryWatchFaces(record.value, true)
    }

    fun refreshFreeSpace() {
        WatchManager.getInstance().getWatchSysLeftSize(object : OnWatchOpCallback<Long> {
            override fun onSuccess(result: Long) = freeSpaceData.postValue(result)
            override fun onFailed(error: BaseError) {
                WatchFaceManager.logger.log(Log.DEBUG, "读取手表剩余空间失败 : $error")
            }
        })
    }

    /** The watch's free space in bytes. */
    suspend fun readFreeSpace(): Long = suspendCancellableCoroutine { cont ->
        WatchManager.getInstance().getWatchSysLeftSize(object : OnWatchOpCallback<Long> {
            override fun onSuccess(result: Long) = cont.resume(result)
            override fun onFailed(error: BaseError) = cont.resumeWithException(IllegalStateException(error.toString()))
        })
    }

    fun switchWatchFace(record: MiviRaDeviceRecord, face: WatchFace, path: String) = changeDial(record, face, path)

    /** Drops the DIY face's custom background on the watch. */
    fun restoreDiyFace(face: WatchFace) {
        val dev = record.value ?: return
        WatchFaceManager.setCurrentFace(dev, face)
    }

    override fun onCleared() {
        super.onCleared()
        WatchFaceManager.removeListener(listener)
        faceRepository?.listLiveData?.removeObserver(listObserver)
    }
}

/**
 * What the operation dialogs tell the warehouse page: a face the watch has no room for, with the
 * tip to show (installRequest).
 */
class WatchFaceHelperViewModel : androidx.lifecycle.ViewModel() {
    private val request = MutableLiveData<Pair<WatchFace, String>?>()
    fun installRequest(): LiveData<Pair<WatchFace, String>?> = request

    fun setInstallRequest(face: WatchFace?, tip: String?) {
        request.value = face?.let { Pair(it, tip ?: "") }
    }

    fun showTip(face: WatchFace, tip: String) {
        request.postValue(Pair(face, tip))
    }
}
