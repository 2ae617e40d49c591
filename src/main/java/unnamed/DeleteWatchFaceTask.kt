/*
 * Deletes one watch face from a connected watch, and first its custom background file when it has
 * one. run() looks up the face's WatchInfo in the repository and checks the preconditions
 * synchronously: the info exists, its file exists, more than two faces remain, and no phone call
 * is active. Only then does it launch a coroutine on WatchFaceManager2.scope. That coroutine
 * collects deleteWatchFatFileFlow for the background and/or face file, refreshes the watch list on
 * each Started state, and rescales progress so background and face share 0–100. Each collected
 * state is passed to the optional callback.
 */
package unnamed

import android.util.Log
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * run() returns as soon as the checks pass or the job is launched, so completion is only visible
 * through the callback states.
 */
class DeleteWatchFaceTask(
    private val watchManager: DeviceManager2,
    private val record: MiviRaDeviceRecord,
    private val repo: FaceRepository,
    private val watchFace: WatchFace,
    private val callback: WatchFaceCallback?
) : Runnable {

    companion object {
        private val TAG = logTag("WatchFace/Delete")
    }

    /**
     * Stays null if the uuid is not in the map; it is sent with every notify and is the entry
     * removed from the repository after a successful face deletion.
     */
    private var watchInfo: WatchInfo? = null
    /**
     * Assigned only after the watchFile null check; both paths that read it are launched after
     * that assignment.
     */
    private lateinit var watchFacePath: String
    private lateinit var watchFileName: String
    private var progress: Float = 0f
    private var hasCustomBg: Boolean = false

    override fun run() {
        val watchInfoMap = repo.watchInfoMap
        for ((_, info) in watchInfoMap) {
            TAG.log(
                Log.DEBUG,
                "DeleteTask.WatchInfo : uuid = ${info.uuid}, name = ${info.name}, " +
                        "file = ${info.watchFile?.name} : ${info.watchFile?.path}, " +
                        "custom : ${info.customBgFatPath}"
            )
        }
        // A face missing from the repository is reported with error code 19 and the FatFs message
        // for that code.
        val info = watchInfoMap[watchFace.uuid]
        watchInfo = info
        val infoStr = if (info == null) "null"
        else "WatchInfo : uuid = ${info.uuid}, name = ${info.name}, " +
                "file = ${info.watchFile?.name} : ${info.watchFile?.path}, " +
                "custom : ${info.customBgFatPath}"
        TAG.log(Log.DEBUG, "${record.device.sn} 删除表盘 : ${watchFace.name} : ${watchFace.uuid}, watchInfo = $infoStr")
        if (info == null) {
            val error = BaseError(
                19,
                FatUtil.getFatFsErrorCodeMsg(19)
            )
            notifyStop("watchInfoNull", ResultState.BaseFaceException(error))
            return
        }
        hasCustomBg = info.hasCustomBgFatPath()
        if (!hasCustomBg) {
            progress = 100f
        }
        val file = info.watchFile
        if (file == null) {
            val error = BaseError(
                19,
                "watchFile is null"
            )
            notifyStop("watchFileNull", ResultState.BaseFaceException(error))
            return
        }
        // A null path or name becomes an empty string rather than aborting.
        watchFacePath = file.path ?: ""
        watchFileName = file.name ?: ""
        // The map still includes the face being deleted, so 2 entries are refused and 3 entries
        // are allowed to drop to 2.
        if (watchInfoMap.size <= 2) {
            notifyStop(
                "LowerLimit",
                ResultState.ErrorCodeFaceException(
                    12546,
                    "手表上最少要留两个表盘"
                )
            )
            return
        }
        if (PhoneCallMonitor.isInCall()) {
            notifyStop(
                "phone",
                ResultState.ErrorCodeFaceException(27, "打电话时不允许删除表盘")
            )
            return
        }
        // If the info reports a custom background but its path is null or empty, only the face
        // file is deleted, with unscaled progress.
        if (hasCustomBg) {
            WatchFaceManager2.scope.launch {
                val customBgFatPath = info.customBgFatPath ?: ""
                if (customBgFatPath.isEmpty()) {
                    deleteFaceFile()
                } else {
                    deleteBgAndFaceFile(customBgFatPath)
                }
            }
            return
        }
        WatchFaceManager2.scope.launch {
            deleteFaceFile()
        }
    }

    private fun notifyStop(errorMsg: String, result: ResultState) {
        TAG.log(Log.DEBUG, "$errorMsg callbackOnStop 失败 : $result")
        callback?.notify(record, watchInfo, watchFace, TaskState.Failed(result))
    }

    private suspend fun deleteBgAndFaceFile(bgPicPath: String) {
        // Requires a non-null serial number; the locally stored custom background is removed
        // before the watch-side file.
        val sn = record.device.sn!!
        CustomBgStore.deleteCustomBg(sn, watchFace)
        deleteWatchFatFileFlow(
            FileType.BgPicFile,
            bgPicPath,
            calculateProgress = true,
            checkNoBgPic = false
        ).transform<TaskState, TaskState> { state ->
            when (state) {
                is TaskState.Started -> {
                    // refreshAfterBgDeleted always resumes with null, so in practice Started is
                    // passed through once the refresh has answered.
                    val failState = refreshAfterBgDeleted()
                    if (failState == null) {
                        emit(state)
                    } else {
                        emit(TaskState.Failed(failState))
                    }
                }
                is TaskState.Progress -> {
                    // Background deletion fills the first half of the progress
                    val face = state.get()
                    // Example: a background progress of 60 is reported as 30.
                    state.set(face / 2)
                    emit(state)
                }
                is TaskState.Failed -> {
                    val result = state.result
                    if (result is ResultState.BaseFaceException) {
                        val error = result.error
                        // Error code 4 is treated as the background file already being absent; the
                        // substituted Started is emitted straight to the collector, so no refresh
                        // runs for it.
                        if (error != null && error.code == 4) {
                            // The background file is already gone, so go on as if it had started
                            TAG.log(Log.DEBUG, "RES_NO_FILE可以继续后续操作")
                            emit(TaskState.Started(FileType.BgPicFile, false))
                        } else {
                            emit(state)
                        }
                    } else {
                        emit(state)
                    }
                }
                else -> emit(state)
            }
        }.collect { state ->
            TAG.log(Log.DEBUG, "删除背景图片 : $state")
            // Failed states are reported to the callback before the abort below.
            callback?.notify(record, watchInfo, watchFace, state)
            if (state is TaskState.Failed) {
                // Throwing here ends collection and skips the face deletion; as a
                // CancellationException inside launch it ends the job as cancelled rather than as
                // a crash.
                throw CancellationException("删除背景异常, 流程中止")
            }
        }
        // Passing false turns off calculateProgress for the flow and makes deleteFileTransform map
        // the face progress into 50–100.
        deleteFaceFileTemplate(addProgress = false)
    }

    private suspend fun refreshAfterBgDeleted(): ResultState? {
        return suspendCancellableCoroutine { cont ->
            WatchListRefresher.refresh(
                object : OnWatchOpCallback<ArrayList<WatchInfo>> {
                    // Guards against resuming the continuation twice if the refresher reports more
                    // than once.
                    private fun resumeOnce() {
                        if (!cont.isCompleted) {
                            cont.resume(null)
                        }
                    }

                    override fun onSuccess(list: ArrayList<WatchInfo>?) {
                        TAG.log(Log.DEBUG, "删除背景图片后刷新状态-onSuccess")
                        resumeOnce()
                    }

                    // A failed refresh is only logged; it never fails the background deletion.
                    override fun onFailed(error: BaseError) {
                        TAG.log(Log.DEBUG, "删除背景图片后刷新状态-onFailed : $error")
                        resumeOnce()
                    }
                })
        }
    }

    private suspend fun deleteFaceFile() {
        // Without a background step the face file uses the whole progress range, so no rescaling
        // is applied.
        deleteFaceFileTemplate(true)
    }

    private suspend fun deleteFaceFileTemplate(addProgress: Boolean) {
        deleteWatchFatFileFlow(
            FileType.WatchFaceFile,
            watchFacePath,
            calculateProgress = addProgress,
            checkNoBgPic = true
        ).transform<TaskState, TaskState> { state ->
            deleteFileTransform(this, !addProgress, state)
        }.collect { state ->
            TAG.log(Log.DEBUG, "直接删除表盘文件 : $state")
            callback?.notify(record, watchInfo, watchFace, state)
        }
    }

    /**
     * Returns null on success or the refresh error wrapped as a failure; callers turn a non-null
     * result into a Failed state.
     */
    private suspend fun callDeleteFaceFile(): ResultState? {
        return suspendCancellableCoroutine { cont ->
            WatchListRefresher.refresh(
                object : OnWatchOpCallback<ArrayList<WatchInfo>> {
                    override fun onSuccess(watchInfoList: ArrayList<WatchInfo>) {
                        watchInfo?.let {
                            // Removing the entry keeps the repository's face count in line with
                            // the watch for later lower-limit checks.
                            repo.watchInfoMap.remove(it.getUuid())
                            TAG.log(Log.DEBUG, "callbackOnStop 成功")
                        }
                        if (!cont.isCompleted) {
                            cont.resume(null)
                        }
                    }

                    override fun onFailed(error: BaseError) {
                        val failState = ResultState.BaseFaceException(error)
                        if (!cont.isCompleted) {
                            cont.resume(failState)
                        }
                    }
                })
        }
    }

    /**
     * Here addProgress is the inverse of deleteFaceFileTemplate's flag: true means a background
     * was deleted first and progress must be offset.
     */
    private suspend fun deleteFileTransform(
        collector: FlowCollector<TaskState>,
        addProgress: Boolean,
        state: TaskState
    ) {
        if (state is TaskState.Started) {
            // The watch list is refreshed before Started is forwarded, so the callback sees
            // Started only after the refresh has answered.
            val failState = callDeleteFaceFile()
            if (failState != null) {
                collector.emit(TaskState.Failed(failState))
            } else {
                collector.emit(state)
            }
        } else {
            // After a background deletion the face file fills the second half of the progress
            if (addProgress && state is TaskState.Progress) {
                val face = state.get()
                // Example: a face progress of 40 becomes 50 + 20 = 70.
                state.set(50 + face / 2)
            }
            collector.emit(state)
        }
    }
}
