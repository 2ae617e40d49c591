/*
 * Disconnects a device's classic Bluetooth profiles through BluetoothManager, starting from either
 * a BluetoothDevice or a MiviRaDeviceRecord, and logs the outcome with the caller's label.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

object BluetoothConnectManager {

    val TAG: Logger = LogFactory.tag("MiviRaConnectManager")

    val disconnector: ConnectionState = ConnectionState()

    /**
     * 传入设备手动断开经典蓝牙
     */
    fun disconnectDevice(device: BluetoothDevice, caller: String) {
        val manager = BluetoothManager.getInstance()
        manager.setDevice(device)
        // The disconnect result is only logged, and callers get no success value.
        val disconnectByProfiles = manager.profileManager.disconnectByProfiles(device)
        ConnectionLogger.logger.log(Log.DEBUG, "$caller 断开经典蓝牙 device = $device : ${if (disconnectByProfiles)"成功" else "失败"}")
    }

    /**
     * 传入设备记录断开蓝牙连接
     */
    fun disconnectRecord(record: MiviRaDeviceRecord?) {
        if (record != null) {
            // Prefers the live connected device and falls back to a lookup by the stored MAC. A
            // null record or an unresolved device does nothing.
            val device = record.connectedDev ?: BluetoothUtil.getRemoteDevice(SdkCore.getInstance().application, record.device.mac)
            if (device != null) {
                disconnectDevice(device, "手动调用断开蓝牙")
            }
        }
    }

}
