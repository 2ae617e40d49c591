/*
 * Reads the watch-face list from a connected watch by turning WatchManager callback calls into
 * suspend functions. readFaceListFromWatch lists the FAT files and lets WatchFaceListHelper handle
 * and filter them. For each face file it then reads a detail string and the custom background,
 * which become one WatchInfo. Each bridge resumes its continuation at most once and runs on
 * CoroutineDispatchers.dispatcherFactory. Failures on single files are logged and skipped. A
 * listing failure, or face files with no readable info, is thrown as WatchOpException after
 * handleWatchInfos has seen the result.
 */
package unnamed

import android.util.Log
import com.jieli.component.utils.FileUtil
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.face.WatchInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The single WatchManager through which every watch call in this file goes.
 */
private val log: WatchManager = WatchManager.getInstance()

private val TAG: LogTree.Tagged = Logger.tag("ReadFaceListFromWatch")

/**
 * 读取自定义背景信息
 */
suspend fun FatFile.readCustomBgInfo(watchVersionInfo: String): WatchInfo =
    withContext(CoroutineDispatchers.dispatcherFactory) {
        // Suspends until one of the callback methods below resumes it.
        suspendCancellableCoroutine { cont: CancellableContinuation<WatchInfo> ->
            val file: FatFile = this@readCustomBgInfo
            log.getCustomWatchBgInfo(this@readCustomBgInfo.path, object : OnWatchOpCallback<String> {

                override fun onSuccess(fileInfo: String?) {
                    TAG.log(Log.DEBUG, "背景文件信息 : $fileInfo")
                    var uuid = ""
                    // Missing info, or the text "null" in any case, gives an empty path. Otherwise
                    // the name from FileUtil.getFileNameByPath is uppercased and prefixed with
                    // '/'.
                    val bgPath = if (!fileInfo.orEmpty().equals("null", true))
                        "/${FileUtil.getFileNameByPath(fileInfo).uppercase()}"
                    else ""
                    var v = watchVersionInfo
                    // "1.2,abc" gives version "1.2" and uuid "abc". Without a comma the whole
                    // string is the version and the uuid stays empty.
                    if (watchVersionInfo.contains(",")) {
                        val infos = watchVersionInfo.split(",")
                        v = infos.getOrNull(0) ?: watchVersionInfo
                        uuid = infos.getOrNull(1) ?: ""
                    }
                    // The size is the FAT size times 4096, so 2 becomes 8192.
                    val info = WatchInfo()
                        .setName(file.name)
                        .setWatchFile(file)
                        .setVersion(v)
                        .setUuid(uuid)
                        .setSize(file.size * 4 * 1024)
                        .setStatus(2)
                        .setCustomBgFatPath(bgPath)
                    // Skips resuming if the continuation has already completed, for example after
                    // cancellation.
                    if (cont.isCompleted) return
                    cont.resume(info)
                }

                override fun onFailed(error: BaseError?) {
                    if (cont.isCompleted) return
                    // Only the message is kept, empty if absent, not the BaseError.
                    cont.resumeWithException(Exception(error?.message ?: ""))
                }
            })


        }
    }


suspend fun readFaceListFromWatch(): ArrayList<WatchInfo> =
    withContext(CoroutineDispatchers.dispatcherFactory) {
        val result = ArrayList<WatchInfo>()
        var error: BaseError? = null
        // Any exception becomes an empty list plus a recorded error. A WatchOpException keeps its
        // own BaseError; anything else gets code -1.
        var fatFileList: ArrayList<FatFile> = try {
            val files = readFatFileList()
            // handleFatFiles runs on the list before filterFaceFiles, and only the filtered list
            // is used.
            WatchFaceListHelper.handleFatFiles(files)
            WatchFaceListHelper.filterFaceFiles(files)
        } catch (e: Exception) {
            TAG.logError(Log.DEBUG, "读取表盘文件列表异常", e)
            error = if (e is WatchOpException) e.error else BaseError(-1, "读取表盘文件列表异常")
            arrayListOf()
        }
        if (fatFileList.isNotEmpty()) {
            // Files are read one after another in list order. A failure on one is logged and the
            // rest continue.
            for (fatFile in fatFileList) {
                try {
                    TAG.log(Log.DEBUG, "开始读取表盘文件信息 : $fatFile")
                    val watchFaceDetail = readWatchFaceDetail(fatFile)
                    val watchInfo = fatFile.readCustomBgInfo(watchFaceDetail)
                    TAG.log(Log.DEBUG, "表盘文件信息 : $watchInfo")
                    result.add(watchInfo)
                } catch (e: Exception) {
                    TAG.logError(Log.DEBUG, "读取表盘信息异常", e)
                }
            }
            // Face files that all fail to read count as a failure with a fixed error.
            if (result.isEmpty()) {
                //已过滤完毕，无有效表盘文件
                error = BaseError(12288, "request watch message failed.")
            }
        }
        // Runs even when an error is about to be thrown, so the helper may get a partial or empty
        // list.
        WatchFaceListHelper.handleWatchInfos(result)
        if (error != null) {
            throw WatchOpException(error)
        }
        result
    }

suspend fun readFatFileList(): ArrayList<FatFile> =
    withContext(CoroutineDispatchers.dispatcherFactory) {
        suspendCancellableCoroutine { cont: CancellableContinuation<ArrayList<FatFile>> ->
            log.listWatchList(object : OnWatchOpCallback<ArrayList<FatFile>> {
                override fun onSuccess(fatFiles: ArrayList<FatFile>?) {
                    if (cont.isCompleted) return
                    // A null list resumes as an empty list.
                    cont.resume(fatFiles ?: arrayListOf())
                }

                override fun onFailed(error: BaseError?) {
                    // A null error is replaced by a default BaseError, so the thrown
                    // WatchOpException always carries one.
                    val baseError = error ?: BaseError()
                    if (cont.isCompleted) return
                    cont.resumeWithException(WatchOpException(baseError))
                }
            })
        }
    }

suspend fun readWatchFaceDetail(fatFile: FatFile): String =
    withContext(CoroutineDispatchers.dispatcherFactory) {
        suspendCancellableCoroutine { cont: CancellableContinuation<String> ->
            log.getWatchMessage(fatFile.path, object : OnWatchOpCallback<String?> {
                override fun onSuccess(message: String?) {
                    // A null message resumes as an empty string.
                    val content = message ?: ""
                    TAG.log(Log.DEBUG, "表盘文件信息 : $content")
                    if (cont.isCompleted) return
                    cont.resume(content)
                }

                override fun onFailed(error: BaseError?) {
                    if (cont.isCompleted) return
                    cont.resumeWithException(Exception(error?.message ?: ""))
                }
            })
        }
    }
