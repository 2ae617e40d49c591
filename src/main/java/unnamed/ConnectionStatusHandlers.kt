package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.constant.StateCode
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.model.device.BatteryInfo
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.ui.entity.Battery

/**
 * One part of ConnectionLogger's work. It is told of each status change and battery report of a
 * record; a handler that listens to the watch link registers in onAttach.
 */
abstract class StatusHandler {
    open fun onAttach() {}

    open fun onStatusChanged(record: MiviRaDeviceRecord, device: BluetoothDevice, status: ConnectionStatus) {}

    open fun onBattery(record: MiviRaDeviceRecord, level: Int) {}
}

/** Keeps a record's status bits: its status, and its connected device while it is connected. */
class StatusBitsMgr : StatusHandler() {
    override fun onStatusChanged(record: MiviRaDeviceRecord, device: BluetoothDevice, status: ConnectionStatus) {
        record.status = status
        record.connectedDev = if (status == ConnectionStatus.Connected) device else null
    }
}

/** Listens to the watch link (RCSP) of the watch manager: link drops, the watch system's readiness and its power. */
class StatusSPP(private val man: WatchManager) : StatusHandler() {
    override fun onAttach() {
        man.registerOnWatchCallback(object : OnWatchCallback() {
            override fun onConnectStateChange(device: BluetoothDevice?, status: Int) {
                if (device != null && (status == StateCode.CONNECTION_DISCONNECT || status == StateCode.CONNECTION_FAILED)) {
                    ConnectionLogger.onLinkChanged(device, ConnectionStatus.Disconnected)
                }
            }

            override fun onWatchSystemInit(code: Int) {
                val device = man.connectedDevice
                ConnectionLogger.logger.log(Log.DEBUG, "onWatchSystemInit : $code : $device")
                if (code == 0 && device != null) ConnectionLogger.onWatchReady(device)
            }

            override fun onDevicePower(device: BluetoothDevice?, powerInfo: BatteryInfo?) {
                if (device != null && powerInfo != null) ConnectionLogger.onPower(device, powerInfo.battery)
            }
        })
    }
}

/** Listens to the Bluetooth layer's events of the watch manager: a connection being made, or failing. */
class StatusBteEvent(private val man: WatchManager) : StatusHandler() {
    override fun onAttach() {
        man.getBluetoothHelper().registerBluetoothCallback(object : BtStateCallback() {
            override fun onConnectionStateChanged(device: BluetoothDevice?, status: Int) {
                if (device == null) return
                when (status) {
                    StateCode.CONNECTION_CONNECTING -> ConnectionLogger.onLinkChanged(device, ConnectionStatus.Connecting)
                    StateCode.CONNECTION_FAILED -> ConnectionLogger.onLinkChanged(device, ConnectionStatus.Disconnected)
                }
            }
        })
    }
}

/** Reports each record's status change and battery level to the log. */
class StatusBteReport : StatusHandler() {
    override fun onStatusChanged(record: MiviRaDeviceRecord, device: BluetoothDevice, status: ConnectionStatus) {
        ConnectionLogger.logger.log(Log.INFO, "${device.address} [sn=${record.device.sn}] : $status")
    }

    override fun onBattery(record: MiviRaDeviceRecord, level: Int) {
        ConnectionLogger.logger.log(Log.INFO, "${record.device.mac} 电量 : $level")
    }
}

/** Keeps a record's battery: read when it connects, then each level the watch reports; 0 once disconnected. */
class ChargeTest : StatusHandler() {
    override fun onStatusChanged(record: MiviRaDeviceRecord, device: BluetoothDevice, status: ConnectionStatus) {
        when (status) {
            // The level read at connect is published too, so the device page shows it before the watch's next report.
            ConnectionStatus.Connected -> WatchManager.getInstance().getDeviceInfo(device)?.let {
                record.battery = it.quantity
                DeviceRecordManager.instance.getRecordProxy(record.device.mac)?.watchData?.batteryData?.postValue(Battery(record, it.quantity))
            }
            ConnectionStatus.Disconnected -> record.battery = 0
            else -> {}
        }
    }

    override fun onBattery(record: MiviRaDeviceRecord, level: Int) {
        record.battery = level
    }
}

/** Keeps the firmware version an OTA upgrade is checked against: the one the watch reports when it connects. */
class DeviceOtaData : StatusHandler() {
    override fun onStatusChanged(record: MiviRaDeviceRecord, device: BluetoothDevice, status: ConnectionStatus) {
        if (status != ConnectionStatus.Connected) return
        val info = WatchManager.getInstance().getDeviceInfo(device) ?: return
        record.device.firmwareVersion = info.versionName
        record.device.firmwareVersionCode = info.versionCode
    }
}
