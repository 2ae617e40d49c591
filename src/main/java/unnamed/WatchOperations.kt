package unnamed

import android.util.Log
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.face.WatchInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A failed watch operation, carrying the SDK's error (BaseErrorException is the same).
 */
class WatchOpException(val error: BaseError) : Exception(error.message)

typealias BaseErrorException = WatchOpException

/**
 * The watch-face operations on the watch, under the names the face tasks use.
 */
object WatchOperations {
    private val watchManager = WatchManager.getInstance()
    private val scope = CoroutineScopeFactory.create()

    /** The watch shows the face. */
    fun setWatchFace(fatFilePath: String, callback: OnWatchOpCallback<FatFile?>) =
        watchManager.setCurrentWatchInfo(fatFilePath, callback)

    /** The face in use shows the background file. */
    fun enableCustomBg(bgFatPath: String, callback: OnWatchOpCallback<FatFile>) =
        watchManager.enableCustomWatchBg(bgFatPath, callback)

    /** Sends a background file to the watch. */
    fun addCustomBgFile(path: String, isNoNeedCheck: Boolean, listener: OnFatFileProgressListener) =
        watchManager.createWatchFile(path, isNoNeedCheck, listener)

    /** The face in use, read from the watch (status 3). */
    fun getWatchInfo(callback: OnWatchOpCallback<WatchInfo?>) {
        scope.launch {
            try {
                val file = suspendCancellableCoroutine { cont ->
                    watchManager.getCurrentWatchInfo(object : OnWatchOpCallback<FatFile> {
                        override fun onSuccess(result: FatFile) {
                            if (!cont.isCompleted) cont.resume(result)
                        }

                        override fun onFailed(error: BaseError) {
                            if (!cont.isCompleted) cont.resumeWithException(WatchOpException(error))
                        }
                    })
                }
                val info = file.readCustomBgInfo(readWatchFaceDetail(file)).setStatus(3)
                callback.onSuccess(info)
            } catch (e: Exception) {
                callback.onFailed(if (e is WatchOpException) e.error else BaseError(-1, e.message))
            }
        }
    }
}

/**
 * Reads the face list from the watch (readFaceListFromWatch) and keeps it, for WatchInfoParser.
 * WatchListRefresher.refresh is the same read. The callback is called on the main thread.
 */
object WatchFileManager {
    private val scope = CoroutineScopeFactory.create()

    fun readWatchList(callback: OnWatchOpCallback<ArrayList<WatchInfo>>) {
        scope.launch {
            try {
                callback.onSuccess(readFaceListFromWatch())
            } catch (e: Exception) {
                callback.onFailed(if (e is WatchOpException) e.error else BaseError(-1, e.message))
            }
        }
    }

    fun refresh(callback: OnWatchOpCallback<ArrayList<WatchInfo>>) = readWatchList(callback)
}

typealias WatchListRefresher = WatchFileManager

/**
 * The steps around a face-list read: which files are faces, and the list last read.
 */
object WatchFaceListHelper {
    private val logger = LogFactory.tag("WatchFaceList")

    /** The face list last read from the watch. */
    @Volatile
    var watchInfos: List<WatchInfo> = emptyList()
        private set

    fun handleFatFiles(files: List<FatFile>) {
        logger.log(Log.DEBUG, "手表文件 : $files")
    }

    /** The face files ("WATCH..."), without the custom backgrounds. */
    fun filterFaceFiles(files: List<FatFile>): ArrayList<FatFile> =
        files.filterTo(ArrayList()) { it.name.orEmpty().startsWith("WATCH", true) }

    fun handleWatchInfos(infos: List<WatchInfo>) {
        watchInfos = ArrayList(infos)
    }
}

/**
 * A face file's WatchInfo, from the list last read from the watch.
 */
object WatchInfoParser {
    fun parse(file: FatFile?): WatchInfo? =
        file?.let { f -> WatchFaceListHelper.watchInfos.firstOrNull { it.watchFile?.path.equals(f.path, true) } }
}

/**
 * The progress the SDK reports (0-100) as a whole percent.
 */
object ProgressUtils {
    fun toPercent(progress: Float): Int = progress.toInt()
}

/**
 * Registers the receivers that wait for the watch's answers to face commands.
 */
object WatchFaceCallbackManager {
    fun registerCallback(callback: BaseSettingCommand) = CustomCmdDispatcher.registerReceiver(callback)
    fun unregisterCallback(callback: BaseSettingCommand) = CustomCmdDispatcher.unregisterReceiver(callback)
}

