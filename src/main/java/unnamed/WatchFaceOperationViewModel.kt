package unnamed

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.ui.MiviRaTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The view model of the operation dialogs (install, replace, delete): the steps of the face
 * tasks of its record as the dialogs read them. An install reports FileReady, Progress, then
 * Finished or Failed (installResult); a delete Finished or Failed (deleteResult) and Done
 * (taskLiveData).
 */
class WatchFaceOperationViewModel : AbstractFaceViewModel() {

    /** A task result the dialogs observe with addObserver / removeObserver; observers hear it on the main thread. */
    class TaskResult {
        private val observers = CopyOnWriteArrayList<Observer<MiviRaTask?>>()
        private val main = Handler(Looper.getMainLooper())
        var value: MiviRaTask? = null
            set(task) {
                field = task
                main.post { observers.forEach { it.onChanged(task) } }
            }

        fun addObserver(observer: Observer<MiviRaTask?>) = observers.add(observer)
        fun removeObserver(observer: Observer<MiviRaTask?>) = observers.remove(observer)
    }

    private var record: MiviRaDeviceRecord? = null
    private var repository: FaceRepository? = null
    private var deleting: Pair<MiviRaDeviceRecord?, WatchFace?>? = null

    val installResult = TaskResult()
    val deleteResult = TaskResult()
    val taskLiveData = MutableLiveData<MiviRaTask?>()

    fun setDeviceRecord(record: MiviRaDeviceRecord?) {
        this.record = record
    }

    fun setFaceRepository(repo: FaceRepository?) {
        repository = repo
    }

    private fun ours(task: MiviRaDeviceRecord) = task.device.sn == record?.device?.sn

    private fun name(face: WatchFace) = face.displayName ?: face.name ?: ""

    private val listener = object : FaceListener {
        override fun onFaceChanged(record: MiviRaDeviceRecord, face: WatchFace, state: TaskState) {
            if (!ours(record)) return
            when (state) {
                is TaskState.Completed -> if (state.recordStatus) installResult.value = MiviRaTask(name(face), TaskState.Finished(true))
                else -> installResult.value = MiviRaTask(name(face), state)
            }
        }

        override fun onFaceRemoved(record: MiviRaDeviceRecord, face: WatchFace, state: TaskState) {
            if (!ours(record)) return
            val end = when (state) {
                is TaskState.Completed -> if (state.recordStatus) TaskState.Finished(true) else null
                is TaskState.Failure -> state
                else -> null
            } ?: return
            deleteResult.value = MiviRaTask(name(face), end)
            taskLiveData.postValue(MiviRaTask(name(face), TaskState.Done(end is TaskState.Finished)))
        }
    }

    init {
        WatchFaceManager.addListener(listener)
    }

    fun deleteWatchFace(record: MiviRaDeviceRecord?, face: WatchFace?) {
        deleting = record to face
        deleteFace(record, face)
    }

    /** Runs the last delete again. */
    fun retry() {
        deleting?.let { deleteFace(it.first, it.second) }
    }

    fun clearTask() {
        taskLiveData.value = null
    }

    /** An install ended: the watch's free space changed. */
    fun notifyFinished() {
        repository?.spaceChanged()?.postValue(System.currentTimeMillis())
    }

    override fun onCleared() {
        super.onCleared()
        WatchFaceManager.removeListener(listener)
    }
}
