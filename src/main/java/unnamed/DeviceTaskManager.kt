package unnamed

import android.util.Log
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import java.util.concurrent.ConcurrentHashMap

/**
 * The sync jobs a watch gets once it is connected: the user's data from the server, the local
 * data, the records stored on the watch (heart rate, blood oxygen, sleep, steps, sport) and their
 * upload. They run one after another through CommandDispatcher, once per connection of a record.
 */
object DeviceTaskManager {
    val logger = LogFactory.tag("SyncTask")

    private val tasks = ConcurrentHashMap<String, DeviceTasks>()

    fun taskFor(record: MiviRaDeviceRecord): DeviceTasks =
        tasks.getOrPut(record.device.mac) { DeviceTasks(record) }

    /** The record's next connection runs its jobs again. */
    fun onDisconnected(record: MiviRaDeviceRecord) {
        tasks.remove(record.device.mac)
    }

    class DeviceTasks(private val record: MiviRaDeviceRecord) {
        private var started = false

        @Synchronized
        fun start() {
            if (started) return
            started = true
            logger.log(Log.INFO, "连接后同步 : ${record.device.sn}")
            val dispatcher = CommandDispatcher
            dispatcher.dispatch(InitUserInfoTask(dispatcher))
            dispatcher.dispatch(SyncLocalDataTask(dispatcher))
            for (type in HEALTH_TYPES) dispatcher.dispatch(HealthDataSyncTask(type, record, dispatcher))
            dispatcher.dispatch(SportRecordSyncTask(record, dispatcher))
            dispatcher.dispatch(HealthDataUploadTask(dispatcher))
        }
    }

    /** Heart rate, blood oxygen, sleep and steps: the types HealthDataSyncTask reads. */
    private val HEALTH_TYPES = byteArrayOf(3, 4, 5, 9)
}

typealias DisconnectHandler = DeviceTaskManager
typealias SyncTaskManager = DeviceTaskManager
