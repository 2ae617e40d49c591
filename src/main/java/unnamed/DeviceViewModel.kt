package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * The activity's view of the watch link: each record's connection change, as the device manager
 * reports it. The device cache's record list (MiviRaDeviceCache) is synced from the known records
 * at start and on each device event.
 */
open class DeviceViewModel : ViewModel() {
    protected val logger: Logger = Logger.tag("DeviceViewModel")
    private val connectionData = MutableLiveData<DeviceConnectionState>()
    val connectionEvent: LiveData<DeviceConnectionState> = connectionData

    private val listener = object : DeviceEventListener {
        override fun onDeviceAdded(record: MiviRaDeviceRecord?) = syncHistoryRecordList("onDeviceAdded")
        override fun onDeviceListChanged() = syncHistoryRecordList("onDeviceListChanged")
        override fun onRefresh() = syncHistoryRecordList("onRefresh")

        override fun onConnectionStateChanged(record: MiviRaDeviceRecord?, status: ConnectionStatus) {
            syncHistoryRecordList("onConnectionStateChanged")
            record ?: return
            connectionData.postValue(DeviceConnectionState(record, status))
        }
    }

    init {
        MiviRaDeviceManager.addListener(listener)
        syncHistoryRecordList("init")
    }

    fun syncHistoryRecordList(source: String) {
        val selection = MiviRaDeviceManager.syncHistoryRecords(source)
        logger.log(Log.DEBUG, "syncHistoryRecordList by $source : ${selection.records.size}")
    }

    override fun onCleared() {
        MiviRaDeviceManager.removeListener(listener)
    }
}
