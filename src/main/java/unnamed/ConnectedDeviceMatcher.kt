package unnamed

import android.bluetooth.BluetoothDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/** Matches the device record of the connected device, by MAC ignoring case. */
class ConnectedDeviceMatcher(private val device: BluetoothDevice) : RecordFilter<MiviRaDeviceRecord> {
    override fun matches(t: MiviRaDeviceRecord?): Boolean {
        val mac = t?.device?.mac ?: return false
        return mac.equals(device.address, ignoreCase = true)
    }
}
