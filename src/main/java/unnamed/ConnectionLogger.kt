package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_rcsp.util.RcspUtil
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The watch connection manager: turns the watch link's events into device records. Its status
 * handlers listen to the link and keep each record's status, device and battery; the record
 * listener (MiviRaDeviceManager) hears of each connected watch's record and each status change,
 * and callbacks registered here hear each status change as onConnectStateChange.
 */
object ConnectionLogger {
    val logger: Logger = LogFactory.tag("ConnectManager")

    private val handlers = CopyOnWriteArrayList<StatusHandler>()
    private val callbacks = CopyOnWriteArrayList<OnRcspCallback>()
    private var recordListener: RecordListener? = null

    /** The record of each device that was connected or asked for, by address. */
    private val linked = ConcurrentHashMap<String, MiviRaDeviceRecord>()

    fun setRecordListener(listener: RecordListener?) {
        recordListener = listener
    }

    /** A handler that listens to the link starts listening when it is added. */
    fun addHandler(handler: StatusHandler) {
        if (handlers.addIfAbsent(handler)) handler.onAttach()
    }

    fun register(callback: OnRcspCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun unregister(callback: OnRcspCallback) {
        callbacks.remove(callback)
    }

    // The link's events, from the handlers that listen to it.

    /** The watch system is ready on the connected device: the watch becomes a connected record. */
    fun onWatchReady(device: BluetoothDevice) {
        val record = createRecord(device) ?: return
        changeStatus(record, device, ConnectionStatus.Connected)
        recordListener?.onRecordAdded(record)
    }

    /** A connection is being made, or the link failed or dropped; only a known record hears of it. */
    fun onLinkChanged(device: BluetoothDevice, status: ConnectionStatus) {
        val record = findRecord(device.address) ?: return
        if (record.status != status) changeStatus(record, device, status)
    }

    fun onPower(device: BluetoothDevice, level: Int) {
        val record = findRecord(device.address) ?: return
        handlers.forEach { it.onBattery(record, level) }
    }

    // The app's requests.

    fun connect(record: MiviRaDeviceRecord, arg: ConnectHelper.ConnectionStatusArg?): Boolean {
        val device = record.connectedDev ?: RcspUtil.getRemoteDevice(record.device.mac) ?: return false
        linked[device.address] = record
        val started = BluetoothManager.getInstance().connectBluetoothDevice(device, null)
        logger.log(Log.DEBUG, "连接 ${device.address} by ${arg?.reason} : $started")
        return started
    }

    fun disconnect(record: MiviRaDeviceRecord) {
        val device = record.connectedDev ?: RcspUtil.getRemoteDevice(record.device.mac) ?: return
        BluetoothManager.getInstance().disconnectBluetoothDevice(device)
    }

    fun disconnectByAddress(mac: String) {
        val device = RcspUtil.getRemoteDevice(mac) ?: return
        logger.log(Log.DEBUG, "断开 $mac : ${BluetoothManager.getInstance().disconnectBluetoothDevice(device)}")
    }

    /** The watch is forgotten: its record leaves the known records. */
    fun removeDevice(record: MiviRaDeviceRecord, callback: UnbindCallback?) {
        DeviceRecordManager.proxies.remove(record.device.mac)
        callback?.onRemoved(record)
    }

    /** The address a watch came back under after an OTA upgrade, else the address itself. */
    fun resolveOtaMac(mac: String): String = BleAddressCache.resolveMac(mac)

    fun notifyDeviceSaved() = refresh("notifyDeviceSaved")

    /** Each known record's status is read from the link again; a changed one is reported. */
    fun refresh(caller: String) {
        logger.log(Log.DEBUG, "refresh by $caller")
        DeviceRecordManager.proxies.values.forEach { proxy ->
            val record = proxy.miviraRecord
            val device = RcspUtil.getRemoteDevice(record.device.mac) ?: return@forEach
            val status = getConnectionStatus(device)
            if (record.status != status) changeStatus(record, device, status)
        }
    }

    fun getConnectionStatus(device: BluetoothDevice?): ConnectionStatus {
        val manager = BluetoothManager.getInstance()
        return when {
            device == null -> ConnectionStatus.Disconnected
            manager.isConnected(device) -> ConnectionStatus.Connected
            device.address.equals(manager.connectionState.connectingDevice?.address, ignoreCase = true) -> ConnectionStatus.Connecting
            else -> ConnectionStatus.Disconnected
        }
    }

    private fun findRecord(mac: String): MiviRaDeviceRecord? =
        linked[mac] ?: DeviceRecordManager.getRecordProxy(mac)?.miviraRecord

    /** The record of the connected watch, built from what the watch reports about itself. */
    private fun createRecord(device: BluetoothDevice): MiviRaDeviceRecord? {
        val mac = device.address
        val info = WatchManager.getInstance().getDeviceInfo(device)
        val known = DeviceRecordManager.getRecordProxy(mac)?.miviraRecord?.device
        val dev = known?.copy() ?: MiviRaDevice()
        dev.mac = mac
        if (info != null) {
            dev.sn = info.sn
            dev.vid = info.vid
            if (dev.deviceName.isNullOrEmpty()) dev.deviceName = info.name
        }
        if (dev.deviceName.isNullOrEmpty()) dev.deviceName = MiviRaDeviceRecord.DEFAULT_NAME
        dev.isValid = true
        val record = DeviceRecordManager.upsertDevice(dev, MiviRaDeviceRecord.SOURCE_MIVIRA)?.miviraRecord
        if (record == null) {
            logger.log(Log.WARN, "无效的设备地址 : $mac")
            return null
        }
        linked[mac] = record
        return record
    }

    private fun changeStatus(record: MiviRaDeviceRecord, device: BluetoothDevice, status: ConnectionStatus) {
        handlers.forEach { it.onStatusChanged(record, device, status) }
        callbacks.forEach { it.onConnectStateChange(device, status.code) }
        recordListener?.onConnectionChanged(record, status)
    }
}

object ConnectHelper {
    /** Why a connection is asked for. */
    class ConnectionStatusArg(val reason: String)
}

/** The Bluetooth layer under the name the watch-face transfer asks by. */
typealias BluetoothConnectionManager = BluetoothManager
