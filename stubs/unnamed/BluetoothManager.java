package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth_connect.bean.ble.BleScanMessage;
import com.jieli.jl_rcsp.constant.StateCode;
import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatch;
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JieLi bluetooth_connect library's Bluetooth manager (the app reaches it in
 * package unnamed): connects to and disconnects from the one simulated watch (SimulatedWatch),
 * which is the only device in range, and reports the link to the registered BtStateCallbacks on
 * the main thread. A connect to any other address fails.
 */
public class BluetoothManager {
    public static final BluetoothManager instance = new BluetoothManager();

    public static BluetoothManager getInstance() {
        return instance;
    }

    private final SimulatedWatch watch = SimulatedWatch.get();
    private final List<BtStateCallback> callbacks = new CopyOnWriteArrayList<>();
    private final ConnectionState connectionState = new ConnectionState();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ProfileManager profileManager = new ProfileManager();
    /** The phone's end of the watch link; its state is the Bluetooth connection's state. */
    private final RcspOpImpl link = new RcspOpImpl();
    private BluetoothDevice device;

    private BluetoothManager() {
        link.registerOnRcspCallback(new OnRcspCallback() {
            @Override
            public void onConnectStateChange(BluetoothDevice device, int status) {
                if (status != StateCode.CONNECTION_CONNECTING) connectionState.setConnectingDevice(null);
                notifyConnection(device, status);
            }
        });
    }

    public void registerBluetoothCallback(BtStateCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BtStateCallback callback) {
        callbacks.remove(callback);
    }

    public void addEventCallback(BtStateCallback callback) {
        registerBluetoothCallback(callback);
    }

    public void removeEventCallback(BtStateCallback callback) {
        unregisterBluetoothCallback(callback);
    }

    public void addBtStateCallback(BtStateCallback callback) {
        registerBluetoothCallback(callback);
    }

    public void removeBtStateCallback(BtStateCallback callback) {
        unregisterBluetoothCallback(callback);
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /** The watch's device while the link is up, else null. */
    public BluetoothDevice getConnectedDevice() {
        return link.getConnectedDevice();
    }

    public boolean isConnected(BluetoothDevice device) {
        BluetoothDevice connected = getConnectedDevice();
        return connected != null && device != null && connected.getAddress().equalsIgnoreCase(device.getAddress());
    }

    /**
     * Starts a connection; the outcome reaches the callbacks. False when Bluetooth is off, another
     * connection is being made or the device is already connected.
     */
    public boolean connectBluetoothDevice(BluetoothDevice device, BleScanMessage message) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (device == null || adapter == null || !adapter.isEnabled()) return false;
        if (connectionState.isConnecting() || isConnected(device)) return false;
        connectionState.setConnectingDevice(device);
        notifyConnection(device, StateCode.CONNECTION_CONNECTING);
        if (device.getAddress().equalsIgnoreCase(watch.getAddress()) && !watch.isConnected() && watch.isAcceptingConnection()) {
            watch.connect();
        } else {
            mainHandler.post(() -> {
                connectionState.setConnectingDevice(null);
                notifyConnection(device, StateCode.CONNECTION_FAILED);
            });
        }
        return true;
    }

    public boolean connectDevice(BluetoothDevice device) {
        return connectBluetoothDevice(device, null);
    }

    /** Ends the link to the device; false when it is not connected. */
    public boolean disconnectBluetoothDevice(BluetoothDevice device) {
        if (!isConnected(device)) return false;
        watch.disconnect();
        return true;
    }

    /** The device the next profile operation is for. */
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    private void notifyConnection(BluetoothDevice device, int status) {
        mainHandler.post(() -> {
            for (BtStateCallback callback : callbacks) callback.onConnectionStateChanged(device, status);
        });
    }

    /** The classic-Bluetooth profiles (audio, calls) the watch is linked by. */
    public class ProfileManager {
        /** Drops every profile link to the device, which ends the watch link; false when it was not connected. */
        public boolean disconnectByProfiles(BluetoothDevice device) {
            return disconnectBluetoothDevice(device);
        }
    }

    // device: the BLE scanner (the simulated watch is the only device in range and answers while it
    // advertises), reconnect state and pairing operations.
    private final Scanner scanner = new Scanner();
    private final BluetoothOperation bluetoothOperation = new BluetoothOperation();

    public Scanner getScanner() {
        return scanner;
    }

    /** The stand-in never reconnects by itself; the app's reconnect loop does. */
    public boolean isReconnecting(BluetoothDevice device) {
        return false;
    }

    public BluetoothOperation getBluetoothOperation() {
        return bluetoothOperation;
    }

    public class Scanner {
        private boolean scanning;
        private final Runnable stop = this::stopBLEScan;

        public boolean isScanning() {
            return scanning;
        }

        /** Starts a scan of timeoutMs; false when Bluetooth is off. The watch is reported if it advertises. */
        public boolean startBLEScan(long timeoutMs) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) return false;
            if (scanning) return true;
            scanning = true;
            mainHandler.post(() -> {
                for (BtStateCallback callback : callbacks) callback.onBtDiscoveryStatus(true, true);
            });
            if (watch.isAdvertising()) {
                final BluetoothDevice device = watch.getDevice();
                nameDevice(device, watch.getName());
                final BleScanMessage message = new BleScanMessage();
                message.setEdrAddr(watch.getAddress());
                message.setDeviceType(watch.getDeviceType());
                message.setVid(watch.getVid());
                mainHandler.post(() -> {
                    if (!scanning) return;
                    for (BtStateCallback callback : callbacks) callback.onDeviceScanned(device, message);
                });
            }
            mainHandler.postDelayed(stop, timeoutMs);
            return true;
        }

        /**
         * A phone learns a found device's name from its advertising. Robolectric, the host here, keeps a
         * remote device's name in its shadow of the device, so the watch's name is put there.
         */
        private void nameDevice(BluetoothDevice device, String name) {
            try {
                Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, device);
                shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
            } catch (ReflectiveOperationException ignored) {
                // Not under Robolectric: the device keeps the name the system gives it.
            }
        }

        public void stopBLEScan() {
            mainHandler.removeCallbacks(stop);
            if (!scanning) return;
            scanning = false;
            mainHandler.post(() -> {
                for (BtStateCallback callback : callbacks) callback.onBtDiscoveryStatus(true, false);
            });
        }
    }

    public class BluetoothOperation {
        /** Drops the phone's bond with the device; the watch holds none. */
        public boolean tryToUnPair(BluetoothDevice device) {
            return device != null;
        }
    }
    // device: end
}
