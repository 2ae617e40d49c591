/*
 * Callback interface through which each found BluetoothDevice is handed to a listener.
 */
package unnamed

import android.bluetooth.BluetoothDevice

interface BluetoothDeviceListener {
    fun onDeviceFound(device: BluetoothDevice)
}
