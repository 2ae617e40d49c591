/*
 * Turns watch SDK and Bluetooth events into LiveData for the home screen. init registers a watch
 * callback, the CommandDispatcher RCSP callback (also given to ConnectionLogger) and a Bluetooth
 * state callback, and onCleared removes the same set. Events are filtered before posting: upgrade
 * and unfinished-resource events only for the device in use, and network exceptions only when
 * isBleChangeSpp is false. A system exception with a non-zero code starts a restore whose progress
 * goes to stateLiveData. Every update uses postValue, so these callbacks may run on any thread.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.model.device.DeviceInfo
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.connect.BtConnectionData
import androidx.lifecycle.MutableLiveData

class HomeViewModel : BaseViewModel() {

    private val watchManager = WatchManager.getInstance()

    val stateLiveData = MutableLiveData<SealedResult>()
    val unfinishedDeviceLiveData = MutableLiveData<BluetoothDevice>()
    val mandatoryUpgradeLiveData = MutableLiveData<BluetoothDevice>()
    val networkExceptionLiveData = MutableLiveData<Pair<BluetoothDevice, NetworkInfo>>()
    val btConnectionLiveData = MutableLiveData<BtConnectionData>()

    private val btStateCallback = object : BtStateCallback() {
        override fun onAdapterStateChanged(enable: Boolean) {
            super.onAdapterStateChanged(enable)
            // Only the enable transition is forwarded to the SDK listener; turning the adapter off
            // is not reported from here.
            if (enable) SdkCore.getInstance().getBtStateListener().onBtOpen()
        }

        override fun onConnectionStateChanged(device: BluetoothDevice?, status: Int) {
            super.onConnectionStateChanged(device, status)
            // The event is posted only when both the device and the mapped status are non-null.
            val connectionStatus = ConnectionStatus.fromValue(status)
            device?.let {
                connectionStatus?.let { connectionStatus ->
                    btConnectionLiveData.postValue(
                        BtConnectionData(it, connectionStatus)
                    )
                }
            }
        }
    }

    private val watchCallback = object : OnWatchCallback() {
        override fun onMandatoryUpgrade(device: BluetoothDevice?) {
            device?.let {
                val isUsing = isUsingDevice(it)
                LogFactory.tag("DebugOTA")
                    .log(Log.DEBUG, "HomeViewModel.onMandatoryUpgrade, device = $it, using ? $isUsing")
                // Upgrade prompts are posted only for the device in use; other devices are just
                // logged.
                if (isUsing) mandatoryUpgradeLiveData.postValue(it)
            }
        }

        override fun onNetworkModuleException(device: BluetoothDevice?, info: NetworkInfo?) {
            val isBleChangeSpp = watchManager.isBleChangeSpp()
            LogFactory.tag("DebugOTA")
                .log(
                    Log.ERROR,
                    "HomeViewModel.onNetworkModuleException- device = $device, info = $info, isBleChangeSpp = $isBleChangeSpp"
                )
            // While isBleChangeSpp is true the exception is logged but not posted.
            if (isBleChangeSpp) return
            if (null != device && null != info) {
                networkExceptionLiveData.postValue(Pair(device, info))
            }
        }

        override fun onResourceUpdateUnfinished(device: BluetoothDevice?) {
            device?.let {
                LogFactory.tag("DebugOTA")
                    .log(Log.ERROR, "HomeViewModel.onResourceUpdateUnfinished- device = $it")
                if (isUsingDevice(it)) {
                    unfinishedDeviceLiveData.postValue(it)
                }
            }
        }

        override fun onWatchSystemException(device: BluetoothDevice?, code: Int) {
            DeviceLog.logger
                .log(Log.ERROR, "HomeViewModel.onWatchSystemException- device = $device, sysStatus = $code")
            // A code of 0 starts no restore; any other code does, but only for the device in use.
            if (0 != code && isUsingDevice(device)) {
                // Each listener event is wrapped in its SealedResult case: Start carries the path,
                // Progress the fraction, End the result code.
                watchManager.restoreWatchSystem(object : OnFatFileProgressListener {
                    override fun onStart(path: String) {
                        stateLiveData.postValue(SealedResult.Start(path))
                    }

                    override fun onStop(result: Int) {
                        stateLiveData.postValue(SealedResult.End(result))
                    }

                    override fun onProgress(progress: Float) {
                        stateLiveData.postValue(SealedResult.Progress(progress))
                    }
                })
            }
        }

        override fun onWatchSystemInit(code: Int) {
            super.onWatchSystemInit(code)
            DeviceLog.logger
                .log(Log.ERROR, "HomeViewModel.onWatchSystemInit, code = $code, ok ? ${0 == code}")
        }
    }

    init {
        watchManager.registerOnWatchCallback(watchCallback)
        // CommandDispatcher is an object, so the same instance registered here is the one
        // unregistered in onCleared.
        val rcspCallback = CommandDispatcher
        watchManager.registerOnRcspCallback(rcspCallback)
        ConnectionLogger.register(rcspCallback)
        watchManager.getBluetoothHelper().addEventCallback(btStateCallback)
    }

    fun findDeviceInfo(device: BluetoothDevice?): DeviceInfo? {
        return watchManager.getDeviceInfo(device)
    }

    /**
     * Undoes everything init registered, so the SDK stops holding callbacks that post into this
     * cleared view model, and drops WatchFaceManager's face data.
     */
    override fun onCleared() {
        super.onCleared()
        WatchFaceManager.clearAllFaceData()
        watchManager.getBluetoothHelper().removeEventCallback(btStateCallback)
        val rcspCallback = CommandDispatcher
        watchManager.unregisterOnRcspCallback(rcspCallback)
        watchManager.unregisterOnWatchCallback(watchCallback)
        ConnectionLogger.unregister(rcspCallback)
    }
}
