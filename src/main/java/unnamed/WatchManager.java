package unnamed;

import com.jieli.jl_rcsp.impl.WatchOpImpl;

/**
 * The app's one link to the watch (the JieLi watch operations); DeviceManager2 is the same object.
 */
public class WatchManager extends WatchOpImpl {
    public static final WatchManager instance = new WatchManager();

    public static WatchManager getInstance() {
        return instance;
    }

    public static WatchManager getManager() {
        return instance;
    }

    public boolean isOtaInProgress() {
        return isOtaRunning();
    }

    // connect: the Bluetooth layer under the watch link, by the names callers use.
    public BluetoothManager getBluetoothHelper() {
        return BluetoothManager.getInstance();
    }

    public BluetoothManager getDeviceManager() {
        return BluetoothManager.getInstance();
    }
}
