package unnamed;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth_connect.bean.ble.BleScanMessage;

/**
 * Stand-in for the JieLi bluetooth_connect library's Bluetooth event callback (the app reaches it
 * in package unnamed): adapter state, discovery, scanned watches and connection state. Every
 * method does nothing until overridden.
 */
public abstract class BtStateCallback {
    /** The adapter was switched on or off; also reported as onBtStateChanged. */
    public void onAdapterStateChanged(boolean enable) {
        onBtStateChanged(enable);
    }

    public void onBtStateChanged(boolean enabled) {
    }

    public void onBtDiscoveryStatus(boolean bBle, boolean bStart) {
    }

    public void onDeviceScanned(BluetoothDevice device, BleScanMessage message) {
    }

    /** status: one of StateCode's CONNECTION_* values. */
    public void onConnectionStateChanged(BluetoothDevice device, int status) {
    }
}
