/*
 * Bluetooth helpers that compare devices by MAC address and read connection status and battery
 * level from the connection and watch managers. updateRecord refreshes a stored device record's
 * status, connected device and battery in place.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import android.util.Log
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

object MiviRaBluetoothHelper {
    fun isSameDevice(d1: BluetoothDevice?, d2: BluetoothDevice?): Boolean {
        // Two null devices are not treated as the same device.
        if (d1 == null || d2 == null) {
            return false
        }
        return TextUtils.equals(d1.address, d2.address)
    }


    fun getBatteryLevel(bluetoothDevice: BluetoothDevice): Int {
        if (DeviceConnectionManager.getInstance().getConnectionStatus(bluetoothDevice) == ConnectionStatus.Connected) {
            val deviceInfo = WatchManager.getInstance().getDeviceInfo(bluetoothDevice)
            // -1 means no reading, either because the device is not connected or because it has no
            // device info.
            return deviceInfo?.quantity ?: -1
        }
        return -1
    }

    fun updateRecord(record: MiviRaDeviceRecord) {
        val address = record.device.mac
        var connectedDev = false
        var hasBattery = false
        var battery = 0
        // Looks the device up by the record's stored MAC; the resulting status is written to the
        // record whatever it is.
        val connectedDevice = BluetoothUtil.getRemoteDevice(SdkCore.getSdk().application, address)
        val bluetoothStatus = DeviceConnectionManager.getInstance().getConnectionStatus(connectedDevice)
        record.status = bluetoothStatus
        if (connectedDevice != null && bluetoothStatus == ConnectionStatus.Connected) {
            connectedDev = true
            record.connectedDev = connectedDevice

            val deviceInfo = WatchManager.getInstance().getDeviceInfo(connectedDevice)

            if (deviceInfo != null) {
                battery = deviceInfo.quantity
                hasBattery = true
                record.battery = battery
            }
        }
        Log.d("MiviRaBluetoothHelper", "updateBluetoothDevice : $address, bluetoothStatus = $bluetoothStatus")
        // Clears values left from an earlier update. With no connection the device is dropped, and
        // with no device info the battery resets to 0, unlike the -1 from getBatteryLevel.
        if (!connectedDev) {
            record.connectedDev = null
        }
        if (!hasBattery) {
            record.battery = 0
        }
    }
}
