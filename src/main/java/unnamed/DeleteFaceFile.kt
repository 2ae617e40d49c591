/*
 * Wraps a watch file deletion in a cold Flow of TaskState. Each collection starts the delete
 * through the shared WatchManager, and FatFileProgressCallback sends the start, progress and
 * result states and then closes the flow.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Uses BgPicFile as the type and passes true for both callback flags.
 */
fun deleteWatchFatFile(fatFilePath: String): Flow<TaskState> = deleteWatchFatFileFlow(FaceFileType.BgPicFile, fatFilePath, true, true)

internal fun deleteWatchFatFileFlow(type: FaceFileType, fatFilePath: String, calculateProgress: Boolean, checkNoBgPic: Boolean): Flow<TaskState> =
    callbackFlow {
        fileManager.deleteWatchFile(fatFilePath, FatFileProgressCallback(type, calculateProgress, this, checkNoBgPic))
        awaitClose {
            tag.log(Log.DEBUG, "Flow-删除表盘文件.closed")
        }
    }

internal val fileManager: WatchManager = WatchManager.getInstance()

internal val tag: Logging.Logger = LogFactory.tag("DeleteFaceFile")
