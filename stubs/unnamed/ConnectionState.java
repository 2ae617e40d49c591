package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the JieLi bluetooth_connect library's connection state (the app reaches it in
 * package unnamed): the device a connection is being made to, if any.
 */
public class ConnectionState {
    private volatile BluetoothDevice connectingDevice;

    public boolean isConnecting() {
        return connectingDevice != null;
    }

    public BluetoothDevice getConnectingDevice() {
        return connectingDevice;
    }

    void setConnectingDevice(BluetoothDevice device) {
        connectingDevice = device;
    }
}
