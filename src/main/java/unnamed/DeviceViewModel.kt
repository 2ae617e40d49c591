package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.mivira.sdk.SdkCore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * The activity's view of the watch link: each record's connection change, as the device manager
 * reports it. The device cache's record list (MiviRaDeviceCache) is synced from the known records
 * at start and on each device event.
 */
open class DeviceViewModel : BaseViewModel() {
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
            connectResultLiveData.postValue(DeviceConnectionState(record, status))
            when (status) {
                ConnectionStatus.Connected -> connectionLiveData.postValue(DeviceConnection.Connected(record))
                ConnectionStatus.Disconnected -> connectionLiveData.postValue(DeviceConnection.Disconnected(record.device.mac, record, 0))
                ConnectionStatus.Connecting -> {}
            }
        }

        override fun onDeviceEvent(event: DeviceEvent?) {
            event?.let { changedRecordLiveData.postValue(it) }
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

    // device: the remembered-watch page and the device page: reconnecting and removing a record
    open fun logSyncSkipped(source: String) {}

    private val removeData = MutableLiveData<RemoveResult>()
    val removeResults: LiveData<RemoveResult> = removeData
    val deviceConnections: LiveData<DeviceConnection> get() = connectionLiveData
    val connectionEvents: LiveData<DeviceConnectionState> get() = connectionEvent

    fun isSameDevice(device: BluetoothDevice?, other: BluetoothDevice?) =
        device != null && other != null && device.address.equals(other.address, true)

    fun isDeviceConnected(device: BluetoothDevice?) = BluetoothManager.getInstance().isConnected(device)

    fun connectDevice(record: MiviRaDeviceRecord?) {
        record ?: return
        connectionLiveData.value = DeviceConnection.Connecting(record)
        MiviRaDeviceManager.connectDevice(record, null)
    }

    /** SDK unbind, server unbind, the record made invalid and the link dropped (MiviRaDeviceManager.removeDevice). */
    fun removeRecord(record: MiviRaDeviceRecord?) {
        record ?: return
        MiviRaDeviceManager.removeDevice(record, object : UnbindCallback {
            override fun onRemoved(record: MiviRaDeviceRecord) = removeData.postValue(RemoveResult.Success)
            override fun onRemoveFailed(record: MiviRaDeviceRecord, code: Int, msg: String?) =
                removeData.postValue(RemoveResult.Failure(code, msg))
        })
    }
    fun loadHistory(record: MiviRaDeviceRecord?) = removeRecord(record)

    /** The record the device page shows. */
    private var selectedRecord: MiviRaDeviceRecord? = null
    fun setSelectedRecord(record: MiviRaDeviceRecord) {
        selectedRecord = record
    }
    fun reconnectRecord(record: MiviRaDeviceRecord) = connectDevice(record)
    fun reconnect(record: MiviRaDeviceRecord) = connectDevice(record)

    /** The reconnect the page started is dropped. */
    fun cancelReconnect() {
        SdkCore.getInstance().appLifecycleObserver.cancelReconnect()
        selectedRecord?.takeIf { it.status == ConnectionStatus.Connecting }?.let { MiviRaDeviceManager.disconnect(it) }
    }
    // device: end

    override fun onCleared() {
        MiviRaDeviceManager.removeListener(listener)
    }
}
