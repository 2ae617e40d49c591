/*
 * Keeps one FaceRepository per device record and routes watch-face work between callers, the
 * device dispatcher and the download and sync helpers. Switch, install, delete and download
 * requests go out through dispatcher or WatchFaceManager3. Results come back through the callback
 * set in init, or through FaceDownloadCallback and FaceSyncCallback, and these update the
 * repository, call loadFaces again and notify the registered listeners. loadFaces reads the
 * repository's flags to decide whether to query the watch, push local faces to it or do nothing.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.App
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo
import com.mivira.sdk.bean.stat.WatchFaceDownloaded
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 表盘管理器
 * 管理手表中的表盘
 */
object WatchFaceManager {
    val logger = LogFactory.create("WatchFace")
    private val scope = CoroutineScopeFactory.create()

    /**
     * Entries are created lazily by getOrCreateRepo; this object never removes them, and
     * clearAllFaceData only clears them in place.
     */
    private val repositories = ConcurrentHashMap<MiviRaDeviceRecord, FaceRepository>()

    val dispatcher = WatchFaceManager2()

    /** The per-record face data, which MiviRaDeviceManager drops with a removed record. */
    fun getStore() = repositories

    init {
        dispatcher.callback = object : WatchFaceCallback {

            override fun onFaceListLoaded(record: MiviRaDeviceRecord, watchInfoList: ArrayList<WatchInfo>, success: Boolean) {
                val repo = getOrCreateRepo(record)
                logger.log(Log.DEBUG, "${record.device.sn} : onGetWatchFaceList : $success :$watchInfoList")
                repo.watchInfoList = watchInfoList
                if (success) {
                    loadFaces(record, repo)
                } else {
                    // On failure the list is still stored, and a retry is queued after 5000 ms
                    // only when this record matches the latest cached record by serial number,
                    // ignoring case, and the watch system reports ready.
                    val latestRecord = MiviRaDeviceCache.instance.getLatestRecord()
                    if (latestRecord != null && latestRecord.device.sn.equals(record.device.sn, true) && WatchManager.getInstance().isWatchSystemOk) {
                        logger.log(Log.DEBUG, "${record.device.sn} : 设备已连接但读取表盘失败, 延迟重试")
                        CommandDispatcher.instance.postDelayed(RetryReadWatchFaceListTask(record, CommandDispatcher.instance), 5000L)
                    }
                }
            }

            override fun onFaceSelected(record: MiviRaDeviceRecord, face: WatchFace, on: Boolean) {
                val repo = getOrCreateRepo(record)

                val sn = record.device.sn
                val faceName = "${face.name}-${face.displayName}"
                logger.log(Log.DEBUG, "$sn : FaceManager插入切换表盘 : $faceName : $on")
                // An off notification changes nothing; only a selection updates the current face
                // and triggers a reload.
                if (on) {
                    repo.setCurrentFace(face) // 设置当前表盘
                    loadFaces(record, repo)
                }
            }

            override fun onFaceInsertTask(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState) {
                listeners.forEach {
                    it.onFaceTaskChanged(record, watchInfo, face, state)
                }
            }

            override fun onFaceInserted(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState) {
                val sn = record.device.sn
                val faceName = "${face.name}-${face.displayName}"
                val msg = buildString {
                    append("$sn : FaceManager插入表盘 : $faceName")
                    if (state is TaskState.Progress) {
                        append(" : ${state.percent}")
                    }
                    if (TaskState.isSuccess(state)) {
                        append(" : watchInfo=$watchInfo")
                    }
                }
                // && binds tighter than ||, so states that are not progress are always logged, and
                // progress is logged only when its whole percent is a multiple of 10: 40 is
                // logged, 41 is not.
                if (state is TaskState.Progress && state.percent.toInt() % 10 == 0 || state !is TaskState.Progress) {
                    logger.log(Log.DEBUG, msg)
                }
                if (TaskState.isSuccess(state)) {
                    val repo = getOrCreateRepo(record)
                    // A success without watchInfo adds nothing to the repository, but the
                    // listeners below are still told.
                    watchInfo?.let {
                        // 自定义壁纸路径
                        face.customBgPathOnWatch = it.customBgFatPath
                        repo.addFace(watchInfo, face)
                        loadFaces(record, repo)
                    }
                }
                listeners.forEach {
                    it.onFaceChanged(record, face, state)
                }
            }

            override fun onFaceDeleted(record: MiviRaDeviceRecord, watchInfo: WatchInfo?, face: WatchFace, state: TaskState) {
                val sn = record.device.sn
                val faceName = "${face.name}-${face.displayName}"
                val msg = buildString {
                    append("$sn : FaceManager删除表盘 : $faceName")
                    if (state is TaskState.Progress) {
                        append(" : ${state.percent}")
                    }
                }
                logger.log(Log.DEBUG, msg)
                if (TaskState.isSuccess(state)) {
                    // The repository is updated only for a successful, selected TaskState.Selected
                    // that comes with watchInfo; every state still reaches the listeners.
                    val changingCurrentFace = state is TaskState.Selected && state.isSelected
                    val repo = getOrCreateRepo(record)
                    if (changingCurrentFace && watchInfo != null) {
                        logger.log(Log.DEBUG, "更新列表")
                        repo.updateFace(watchInfo, face)
                        loadFaces(record, repo)
                    }
                }
                listeners.forEach {
                    it.onFaceRemoved(record, face, state)
                }
            }
        }
    }

    fun deleteFace(record: MiviRaDeviceRecord, face: WatchFace) {
        val repo = getOrCreateRepo(record)
        dispatcher.deleteWatchFace(record, repo, face)
    }

    /**
     * 下载表盘文件
     */
    fun downloadWatchFace(record: MiviRaDeviceRecord, face: WatchFace, downloadUrl: String, filePath: String, fileName: String) {
        WatchFaceManager3.instance.downloadWatchFace(record, face, downloadUrl, filePath, fileName, FaceDownloadCallback())
    }

    fun switchFace(record: MiviRaDeviceRecord, face: WatchFace, path: String) {
        dispatcher.switchWatchFace(record, face, path)
    }

    /**
     * 根据sn获取设备的表盘数量上限
     */
    fun getFaceLimit(sn: String): Int {
        // Returns 8 when the serial number is not cached or the record has no device. A positive
        // faceLimitNum wins, so 12 returns 12, while 0 falls through to the repository check and
        // gives 7 for a legacy watch and 8 otherwise, creating the repository if none exists.
        val record = MiviRaDeviceCache.instance.findBySn(sn) ?: return 8
        val device = record.device ?: return 8
        val limit = device.faceLimitNum
        if (limit > 0) {
            return limit
        }
        // 设备未指定上限时按表盘仓库判断
        val repo = getOrCreateRepo(record)
        return if (repo.isLegacyWatch()) 7 else 8
    }

    fun getOrCreateRepo(record: MiviRaDeviceRecord): FaceRepository {
        // Kotlin's ConcurrentMap.getOrPut never replaces an existing entry, but under a race the
        // factory may run and its FaceRepository be discarded.
        return repositories.getOrPut(record) {
            FaceRepository(record)
        }
    }

    fun getRepo(record: MiviRaDeviceRecord) = repositories[record]

    fun enableCurrentWatch(record: MiviRaDeviceRecord, watchFace: WatchFace) {
        val fileUrl = watchFace.fileUrl
        if (fileUrl.isNullOrEmpty()) {
            logger.log(Log.DEBUG, "enableCurrentWatch fileUrl is null, watchFace = $watchFace")
            return
        }
        val fileName = watchFace.name
        val output = StorageUtils.getDirPath(
            "MiviRaFaceManager.enableCurrentWatch",
            App.getInstance().getApp(),
            "watch"
        )
        if (!output.isNullOrEmpty()) {
            val path = "$output/$fileName"
            // The existence check is only logged, and the download runs whether or not the file is
            // already there.
            logger.log(Log.DEBUG, "output = $path, exists ? ${File(path).exists()}")
            // The directory and the name are passed separately, and the non-null assertion throws
            // if the face has no name.
            downloadWatchFace(record, watchFace, fileUrl, output, fileName!!)
        }
    }

    /**
     * 获取设备的表盘列表
     */
    fun queryWatchFaces(record: MiviRaDeviceRecord?, original: Boolean) {
        record ?: run {
            logger.log(Log.DEBUG, "要查询表盘的设备为空")
            return
        }
        val sn = record.device.sn ?: ""
        logger.log(Log.DEBUG, "获取表盘 : $sn")
        val repo = getOrCreateRepo(record)
        // The repository is refreshed only when its serial number equals the record's, and
        // original also asks it to reload from the server before loadFaces runs.
        if (sn.contentEquals(repo.sn)) {
            repo.refresh(record)
        }
        if (original) {
            repo.reloadFromServer()
        }
        loadFaces(record, repo)
    }

    /**
     * 使用Mac地址查找记录, 选中表盘
     */
    fun selectWatchFaceByMac(mac: String, fatFilePath: String) {
        logger.log(Log.DEBUG, "手表端选择表盘 : $mac : $fatFilePath")
        // Searches a snapshot of only those records that already have a repository. It uses the
        // first face whose watch file path matches ignoring case, and skips a face whose
        // localStatus is 3.
        val record = repositories.keys.toSet().find { it.device.mac == mac }
        record ?: return
        val facesRepo = getOrCreateRepo(record)
        val faces = facesRepo.store.localList
        if (faces.isNotEmpty()) {
            faces.firstOrNull {
                fatFilePath.equals(it.watchFile?.path, true)
            }?.takeIf {
                it.localStatus != 3
            }?.let { face ->
                logger.log(Log.DEBUG, "手表缓存数据更新选中的表盘 : $mac : $face")
                facesRepo.setCurrentFace(face)

                // 再加载一次
                loadFaces(record, facesRepo)
            }
        }
    }

    fun loadFaces(record: MiviRaDeviceRecord, repo: FaceRepository) {
        val loadedFromWatch = repo.isLoadedFromWatch
        val loadedFromServer = repo.isLoadedFromServer
        val loadingFromWatch = repo.isLoadingFromWatch

        logger.log(Log.DEBUG, "loadedFromWatch ? $loadedFromWatch, loadedFromServer ? $loadedFromServer, loadingFromWatch ? $loadingFromWatch")
        val localFaces = repo.store.localList
        // The checks run in this order, so a repository loaded from the server is not read again
        // here and a read in progress is not started twice. After a watch read, FaceSyncCallback
        // calls loadFaces again, so the repository flags decide when this stops.
        if (loadedFromServer) {
            // 已从服务器加载时不再读取
        } else if (loadingFromWatch) {
            logger.log(Log.DEBUG, "正在读取表盘, 忽略重复读取")
        } else if (loadedFromWatch) {
            syncFacesToWatch(record, repo, localFaces)
        } else {
            dispatcher.queryWatchFaceTable(record, repo)
        }
    }

    /**
     * 同步本地数据到手表端
     */
    private fun syncFacesToWatch(record: MiviRaDeviceRecord, repo: FaceRepository, faces: List<WatchFace>) {
        WatchFaceManager3.instance.queryWatchFaces(record, repo, faces, FaceSyncCallback())
    }

    fun reportDownloadWatchFace(record: MiviRaDeviceRecord, face: WatchFace) {
        val statApi = ApiClient.createStatApi()
        val model = record.device?.deviceModel ?: ""
        val uuid = face.uuid ?: ""
        val body = WatchFaceDownloaded(model, uuid)
        // Failures inside the try are logged there, and ReportExceptionHandler logs anything else
        // that escapes the coroutine.
        scope.launch(ReportExceptionHandler("下载表盘后上报")) {
            try {
                val resp = statApi.uploadStat(body)
                logger.log(Log.DEBUG, "下载表盘后上报 done : $resp")
            } catch (e: Exception) {
                logger.log(Log.ERROR, "下载表盘后上报 exception", e)
            }
        }
    }

    fun setCurrentFace(record: MiviRaDeviceRecord, face: WatchFace) {
        val repo = getOrCreateRepo(record)
        // The repository's current face is not set here; that happens when the dispatcher reports
        // through onFaceSelected.
        dispatcher.installWatchFace(record, repo, face)
    }

    /**
     * A plain list notified in registration order; a listener added twice is notified twice.
     */
    val listeners = ArrayList<FaceListener>()

    fun addListener(listener: FaceListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: FaceListener) {
        listeners.remove(listener)
    }

    /**
     * 清除本地表盘数据缓存
     */
    fun clearAllFaceData() {
        ApiClient.logger.log(Log.DEBUG, "清除所有的分组表盘数据")
        try {
            // Repositories stay in the map, and each has sync disabled, its cache cleared and a
            // server reload requested. An exception stops the loop, leaving the repositories after
            // it untouched, and is only printed.
            repositories.forEach { (_, repo) ->
                repo.isSyncEnabled = false
                repo.clearCache()
                repo.reloadFromServer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

typealias RecordResourceCache = WatchFaceManager
