package unnamed

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Base of the watch pages' view models: the Bluetooth layer and the connected watch. */
abstract class BaseViewModel : ViewModel() {
    /** What the device page shows of the watch: messages, record connections, record events, connection results. */
    val messageLiveData = MutableLiveData<DeviceMessage?>()
    val connectionLiveData = MutableLiveData<DeviceConnection>()
    val changedRecordLiveData = MutableLiveData<DeviceEvent>()
    val connectResultLiveData = MutableLiveData<ConnectionEvent>()

    fun getBluetoothHelper(): BluetoothManager = WatchManager.getInstance().getBluetoothHelper()

    fun getCurrentDevice(): BluetoothDevice? = getBluetoothHelper().connectedDevice

    fun isBtConnected(device: BluetoothDevice?): Boolean = getBluetoothHelper().isConnected(device)

    /** The device is the connected watch. */
    fun isUsingDevice(device: BluetoothDevice?): Boolean = isBtConnected(device)

    fun getConnectStatus(device: BluetoothDevice?): ConnectionStatus = when {
        isBtConnected(device) -> ConnectionStatus.Connected
        device != null && device.address.equals(getBluetoothHelper().connectionState.connectingDevice?.address, true) -> ConnectionStatus.Connecting
        else -> ConnectionStatus.Disconnected
    }

    fun disconnectDevice(device: BluetoothDevice?) {
        getBluetoothHelper().disconnectBluetoothDevice(device)
    }
}
