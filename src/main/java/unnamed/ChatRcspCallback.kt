/*
 * Watch connection callback that ignores app connection changes.
 */
package unnamed

import android.bluetooth.BluetoothDevice

class ChatRcspCallback : WatchConnectionCallback() {
    override fun onAppConnectionChanged(device: BluetoothDevice, appConnection: ConnectState) {
    }
}
