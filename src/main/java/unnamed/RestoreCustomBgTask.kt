/*
 * Restores a watch face's custom background when the repository records one for the face's uuid.
 * First the local background is removed. Then a coroutine deletes the background file on the
 * device. A Completed result from that deletion is swapped for a check that re-reads the watch
 * list, compares the parsed info with the stored one and, on a match, writes the new path back to
 * the repository. Every resulting state is forwarded to the optional callback. If there is no
 * background, success is reported at once.
 */
package unnamed

import android.util.Log
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class RestoreCustomBgTask(
    private val record: MiviRaDeviceRecord,
    private val repo: FaceRepository,
    private val watchFace: WatchFace,
    private val callback: RestoreCallback?
) : Runnable {

    companion object {
        private val TAG: AppLog.Tree = LogFactory.tag("WatchFace/Restore")
    }

    /**
     * When the repository has no info for this face's uuid, nothing runs and the callback is never
     * called.
     */
    override fun run() {
        val info = repo.watchInfoMap()[watchFace.uuid]
        if (info != null) {
            val bgFatPath: String? = info.customBgFatPath
            // hasCustomBgFatPath() is only consulted when the path is non-null, so a null path
            // counts as no custom background.
            val hasCustomBg = bgFatPath?.let { info.hasCustomBgFatPath() } ?: false
            if (bgFatPath != null && hasCustomBg) {
                deleteCustomBgFile(info, bgFatPath)
            } else {
                val state: TaskState = TaskState.Completed(WatchFileType.BgPicFile, true)
                callback?.onResult(record, info, watchFace, state)
            }
        }
    }

    /**
     * 删除自定义背景，并把每个状态回调出去
     */
    private fun deleteCustomBgFile(info: WatchInfo, bgFatPath: String) {
        // Throws NullPointerException when the device has no serial number.
        val deviceSn = record.device.sn!!
        // Runs synchronously before the coroutine starts, whatever the device deletion later
        // reports.
        WatchFaceUtils.deleteCustomBg(deviceSn, watchFace)
        val scope =  WatchFaceManager2.scope()
        scope.launch {
            val deleteState = deleteWatchFatFile(bgFatPath)
            // Only Completed states are replaced by the verification result. Progress and failure
            // states pass through unchanged, so the callback sees Completed only after the list
            // check.
            val tasks = flow {
                deleteState.collect {
                    if (it is TaskState.Completed) {
                        val state = deleteWatchFile(info)
                        emit(state)
                    } else {
                        emit(it)
                    }
                }
            }
            tasks.collect {
                TAG.log(Log.DEBUG, "删除${WatchFileType.BgPicFile} : $it")
                callback?.onResult(record, info, watchFace, it)
            }
        }
    }

    /**
     * 等待表盘操作回调，并校验表盘信息是否一致
     */
    private suspend fun deleteWatchFile(info: WatchInfo): TaskState {
        // The isCompleted checks stop a second callback from resuming the continuation again,
        // which would throw IllegalStateException.
        return suspendCancellableCoroutine { continuation ->
            WatchFileManager.readWatchList(object : OnWatchOpCallback<ArrayList<WatchInfo>> {
                override fun onSuccess(t: ArrayList<WatchInfo>?) {
                    val file = info.watchFile
                    // The parsed info from info.watchFile is compared with the stored info. A
                    // mismatch fails with code -10.
                    val jlWatchInfo = WatchInfoParser.parse(file)
                    val isSame = WatchFaceManager2.isSameWatch(info, jlWatchInfo)
                    TAG.log(Log.DEBUG, "deleteWatchFile-onSuccess, face=$watchFace, info=$info, result=$jlWatchInfo, same=$isSame")
                    val result = if (isSame) {
                        // If the infos match but parsing gave null, the repository is not updated,
                        // yet success is still reported.
                        if (jlWatchInfo != null) {
                            onDeleteCustomBg(jlWatchInfo)
                        }
                        TaskState.Completed(WatchFileType.BgPicFile, true)
                    } else {
                        TaskState.Failed(FaceException.ErrorCodeFaceException(-10, "表盘信息不匹配"))
                    }
                    if (!continuation.isCompleted) {
                        continuation.resume(result)
                    }
                }

                override fun onFailed(error: BaseError) {
                    val result = TaskState.Failed(FaceException.BaseFaceException(error))
                    if (!continuation.isCompleted) {
                        continuation.resume(result)
                    }
                }
            })
        }
    }

    /**
     * 删除表盘背景成功后处理
     */
    private fun onDeleteCustomBg(info: WatchInfo) {
        // Copies the parsed customBgFatPath onto both the stored face and the stored info for that
        // uuid, skipping whichever is missing, then persists the repository.
        val uuid = info.uuid
        val face = repo.findWatchFace(uuid)
        val jieliWatchInfo = repo.watchInfoMap()[uuid]
        LogFactory.tag("DIY").log(Log.DEBUG, "Before-onDeleteCustomBg : face=$face, jieliWatchInfo=$jieliWatchInfo, ldWatchInfo=$info")
        val customBgFatPath = info.customBgFatPath
        face?.customBgPathOnWatch = customBgFatPath
        jieliWatchInfo?.customBgFatPath = customBgFatPath
        LogFactory.tag("DIY").log(Log.DEBUG, "After-onDeleteCustomBg : face=$face, jieliWatchInfo=$jieliWatchInfo, ldWatchInfo=$info")
        repo.save()
    }
}
