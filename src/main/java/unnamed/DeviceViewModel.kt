package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/** The activity's view of the watch link: each record's connection change, as the device manager reports it. */
class DeviceViewModel : ViewModel() {
    private val connectionData = MutableLiveData<DeviceConnectionState>()
    val connectionEvent: LiveData<DeviceConnectionState> = connectionData

    private val listener = object : DeviceEventListener {
        override fun onConnectionStateChanged(record: MiviRaDeviceRecord?, status: ConnectionStatus) {
            record ?: return
            connectionData.postValue(DeviceConnectionState(record, status))
        }
    }

    init {
        MiviRaDeviceManager.addListener(listener)
    }

    override fun onCleared() {
        MiviRaDeviceManager.removeListener(listener)
    }
}
