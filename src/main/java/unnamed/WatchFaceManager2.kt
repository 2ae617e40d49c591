/*
 * Entry point for watch face work on a device record: insert, transfer, delete, switch, restore a
 * custom background and query the face table. Apart from switching, each call builds a task from
 * the record, the face or repository and the current callback, then runs it at once; the insert,
 * transfer and delete tasks also get the shared DeviceManager2. Switching alone launches a
 * coroutine in the companion scope that all instances share, so its answer arrives later. The
 * query first checks that a Bluetooth device exists, is connected and that the watch system is
 * ready.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WatchFaceManager2 {

    private val watchManager: DeviceManager2 = DeviceManager2.getInstance()
    /**
     * Copied into each task when the task is built, so a new value reaches only later operations;
     * switching reads it only after the switch finishes.
     */
    var callback: WatchFaceCallback? = null

    fun insertWatchFile(
        record: MiviRaDeviceRecord,
        watchFace: WatchFace,
        filePath: String
    ) {
        LogHelper.logDebug(logger,
            TAG,
            "insertWatchFile filePath = $filePath"
        )
        val task = WatchFaceInstaller(
            watchManager,
            record,
            watchFace,
            filePath,
            callback
        )
        task.run()
    }

    fun transferWatchFile(
        record: MiviRaDeviceRecord,
        watchFace: WatchFace,
        path: String
    ) {
        val task = TransferWatchFileTask(
            watchManager,
            record,
            watchFace,
            path,
            callback
        )
        task.run()
    }

    fun deleteWatchFace(
        record: MiviRaDeviceRecord,
        repo: FaceRepository,
        watchFace: WatchFace
    ) {
        val task = DeleteWatchFaceTask(
            watchManager,
            record,
            repo,
            watchFace,
            callback
        )
        task.run()
    }

    /**
     * The watch shows the face at path; the callback hears whether it does.
     */
    fun switchWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, path: String) {
        scope.launch {
            // on tells whether the watch took the face at path, and it is reported together with
            // the record and face passed in here.
            val on = WatchFaceSwitcher.switchWatchFace(path)
            callback?.onFaceSelected(record, watchFace, on)
        }
    }

    fun installWatchFace(
        record: MiviRaDeviceRecord,
        repo: FaceRepository,
        watchFace: WatchFace
    ) {
        // Unlike the insert, transfer and delete tasks, this one gets no DeviceManager2.
        val task = RestoreCustomBgTask(
            record,
            repo,
            watchFace,
            callback
        )
        task.run()
    }


    fun queryWatchFaceTable(
        record: MiviRaDeviceRecord,
        repo: FaceRepository
    ) {

        // sn is used only in the log line below.
        val sn = record.device.sn
        val btDevice = record.connectedDev
        // Three guards run in order: no Bluetooth device, not connected, watch system not ready.
        // Each reports an empty list with false and returns, so a failed check starts no task.
        if (btDevice == null) {
            LogHelper.logError(logger,
                TAG,
                "此设备没有BluetoothDevice"
            )
            callback?.onQueryResult(
                record,
                mutableListOf(),
                false
            )
            return
        } else {
            LogHelper.logDebug(logger,
                TAG,
                "杰理查询表盘 : $sn, btDevice = $btDevice"
            )

            if (!BluetoothConnectionManager.getInstance().isConnected(btDevice)) {
                LogHelper.logDebug(logger,
                    TAG,
                    "此设备没有连接, 不执行查询"
                )
                callback?.onQueryResult(
                    record,
                    mutableListOf(),
                    false
                )
                return
            }
            // isWatchSystemOk takes no record; it asks the shared DeviceManager2 instance.
            if (!watchManager.isWatchSystemOk()) {
                LogHelper.logDebug(logger,
                    TAG,
                    "此设备系统未初始化完成, 不执行查询"
                )
                callback?.onQueryResult(
                    record,
                    mutableListOf(),
                    false
                )
                return
            }
        }

        logger.log(Log.DEBUG, "表盘流程启动")
        val task = WatchFaceFlowTask(
            record,
            repo,
            callback
        )
        task.run()

    }

    companion object {

        const val TAG = "JieLiWatchFace"

        /**
         * Shared tagged logger; getLogger returns it for Java callers.
         */
        @JvmField val logger = Logger.tag(TAG)

        /**
         * Created once and shared by every instance; scope(), getScope() and this field all return
         * this same object.
         */
        @JvmField val scope = CoroutineScopeFactory.create()

        fun scope() = scope

        fun getScope(): CoroutineScope {
            return scope
        }

        fun getLogger(): Logging.Tree {
            return logger
        }


        /**
         * Alias of isSameWatchFile.
         */
        fun isSameWatch(watchInfo: WatchInfo?, watchInfo2: WatchInfo?) = isSameWatchFile(watchInfo, watchInfo2)

        /**
         * 相同为true
         */
        fun isSameWatchFile(watchInfo: WatchInfo?, watchInfo2: WatchInfo?): Boolean {
            // Returns false if either info is null or either has no watch file. Otherwise it
            // compares file paths with exact, case-sensitive string equality.
            return if (watchInfo2 == null || watchInfo == null || watchInfo2.watchFile == null || watchInfo.watchFile == null) false else watchInfo2.watchFile.path.equals(watchInfo.watchFile.path)
        }
    }


}
