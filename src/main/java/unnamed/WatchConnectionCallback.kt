/*
 * Adapts the watch library callback into two optional hooks. Connection changes arrive as
 * ConnectState values and current watch files as non-empty paths. Both overrides are final and
 * call super first, so subclasses only implement the hooks.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback

abstract class WatchConnectionCallback : OnWatchCallback() {

    open fun onAppConnectionChanged(device: BluetoothDevice, appConnection: ConnectState) {}

    open fun onCurrentFatFile(device: BluetoothDevice, fatFilePath: String) {}


    final override fun onConnectStateChange(device: BluetoothDevice?, status: Int) {
        super.onConnectStateChange(device, status)
        if (device != null) {
            // A null device, or a status that fromValue cannot map, is dropped without calling the
            // hook.
            ConnectState.fromValue(status)?.let { state ->
                onAppConnectionChanged(device, state)
            }
        }
    }

    final override fun onCurrentWatchInfo(device: BluetoothDevice?, file: String?) {
        super.onCurrentWatchInfo(device, file)
        // A null or empty path skips the hook.
        if (device != null && file != null && file.isNotEmpty()) {
            onCurrentFatFile(device, file)
        }
    }

}
