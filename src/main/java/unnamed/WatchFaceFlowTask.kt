package unnamed

import android.util.Log
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Reads the face list from the watch with the face in use (status 3), and reports it to the
 * callback (onQueryResult). The repository is loading meanwhile, and loaded from the watch after
 * a good read.
 */
class WatchFaceFlowTask(
    private val record: MiviRaDeviceRecord,
    private val repo: FaceRepository,
    private val callback: WatchFaceCallback?
) : Runnable {

    override fun run() {
        repo.isLoadingFromWatch = true
        WatchFaceManager2.scope.launch {
            val list = try {
                readFaceListFromWatch()
            } catch (e: Exception) {
                WatchFaceManager2.getLogger().log(Log.DEBUG, "读取表盘列表失败 : $e")
                null
            }
            list?.let { markCurrent(it) }
            repo.isLoadingFromWatch = false
            repo.isLoadedFromWatch = list != null
            callback?.onQueryResult(record, list ?: mutableListOf(), list != null)
        }
    }

    private suspend fun markCurrent(list: List<WatchInfo>) {
        val current = suspendCancellableCoroutine<FatFile?> { cont ->
            WatchManager.getInstance().getCurrentWatchInfo(object : OnWatchOpCallback<FatFile> {
                override fun onSuccess(result: FatFile?) {
                    if (!cont.isCompleted) cont.resume(result)
                }

                override fun onFailed(error: BaseError?) {
                    if (!cont.isCompleted) cont.resume(null)
                }
            })
        } ?: return
        list.firstOrNull { it.watchFile?.path.equals(current.path, true) }?.status = 3
    }
}
