/*
 * Tracks Bluetooth state, BLE scan results and the connection of one chosen watch for a UI, and
 * exposes each as observable data. Two callbacks registered in init feed it: btCallback reports
 * adapter state, scan status and scanned devices, while connectCallback relays connection events
 * from WatchManager. connectDevice records the target device, handles the already-connected and
 * different-device cases, arms a timeout message on handler and then asks connectListener to
 * connect. Every connection state goes through postConnectState, which drops events for other
 * devices and cancels the timeout. release unregisters the callbacks and runs from onCleared.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.bluetooth_connect.util.JL_Log
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.connect.AppConnectionData
import com.mivira.sdk.bean.connect.ScanDevice

class ConnectDeviceViewModel : BaseViewModel() {
    companion object {
        val TAG = LogFactory.tag("ConnectDevice")
    }

    private val watchManager = WatchManager.getInstance()
    val btEnabledData: MutableLiveData<Boolean> = MutableLiveData()
    val scanningData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts as an empty list; updateScanDevices changes this same list in place and sets it
     * again, so each MAC appears at most once.
     */
    val scanDevicesData: DefaultValueState<ArrayList<ScanDevice>> = DefaultValueState<ArrayList<ScanDevice>> {
         ArrayList<ScanDevice>()
    }

    val connectionData: MutableLiveData<AppConnectionData> = MutableLiveData()

    private val btCallback = object : BtStateCallback() {
        override fun onBtStateChanged(enabled: Boolean) {
            btEnabledData.postValue(enabled)
        }

        override fun onBtDiscoveryStatus(enabled: Boolean, isStart: Boolean) {
            JL_Log.i("DeviceConnect", "-onBtDiscoveryStatus- bStart = $isStart")
            scanningData.setValue(isStart)
        }

        override fun onDeviceScanned(device: BluetoothDevice?, message: BleScanMessage?) {
            // A scan result missing either the device or its advertisement data is ignored
            // entirely, including the forward to connectListener.
            if (device == null || message == null) return
            // 只显示我们需要的设备
            val isTargetDevice = (message.deviceType == 5 || message.deviceType == -1) &&
                    (message.vid == 1494)
            // A device is listed when its type is 5 or -1 with vid 1494, or when the scan message
            // marks it as OTA.
            if (isTargetDevice || message.isOTA) {
                // 显示目标设备
                updateScanDevices(device, message)
            }

            // Every non-null scan result is forwarded here, whether or not it passed the list
            // filter above.
            connectListener.onDeviceFound(device, message)
        }

    }

    /**
     * 回调监听
     */
    private val connectCallback = object : WatchConnectionCallback() {

        override fun onAppConnectionChanged(device: BluetoothDevice, appConnection: ConnectState) {
            TAG.log(Log.INFO, "DeviceConnectViewModel.onConnectStateChange : ${appConnection}")

            // While the helper is reconnecting this device, a Disconnect is swallowed so observers
            // do not see the brief drop; other states still pass.
            if (getBluetoothHelper().isReconnecting(device) && appConnection == ConnectState.Disconnect) {
                JL_Log.w("ConnectFragment", "-onConnectStateChange- skip callback and reset.")
                return
            }

            postConnectState("onConnectStateChange", device, appConnection)
        }

        override fun onMandatoryUpgrade(targetDevice: BluetoothDevice?) {
             // A null device ends the callback without posting; otherwise the upgrade case is
             // reported to observers as a successful connection.
             targetDevice?.let {
                   postConnectState("onMandatoryUpgrade", it, ConnectState.OK)
             } ?: return
        }

        override fun onWatchSystemInit(code: Int) {
             // Only a zero code counts, and nothing is posted while the current device is being
             // reconnected; the reported device is whatever watchManager holds as connected.
             if (code == 0 && !getBluetoothHelper().isReconnecting(getCurrentDevice())) {
                 watchManager.connectedDevice?.let { device ->
                       postConnectState("onWatchSystemInit", device, ConnectState.OK)
                 }
             }
        }

    }

    /**
     * 超时处理
     */
    private val handler = Handler(Looper.getMainLooper()) {
        // Message 1 carries the device whose connection attempt timed out, so that device is
        // disconnected and reported as Disconnect; a payload that is not a device is ignored. The
        // handler returns false in every case.
        when(it.what) {
            1 -> {
                (it.obj as? BluetoothDevice)?.let { device ->
                    TAG.log(Log.DEBUG, "${device.address} 连接超时")
                    disconnectDevice(device)
                    postConnectState("超时", device, ConnectState.Disconnect)
                } ?: return@Handler false
            }
            2 -> {
                connectListener.onTimeout()
            }
        }
        false
    }

    init {
        getBluetoothHelper().registerBluetoothCallback(btCallback)
        watchManager.registerOnWatchCallback(connectCallback)

        // If the scanner is already running when the view model is created, scanningData is set to
        // true at once rather than left unset until the next discovery callback.
        if (isScanning()) {
            scanningData.setValue(true)
        }
    }

    /**
     * 连接流程回调
     */
    private val connectListener: ConnectListener = ConnectRetryListener()
    private interface ConnectListener {
        fun onDeviceFound(device: BluetoothDevice, message: BleScanMessage?)
        fun onTimeout()
        fun onReconnect(device: BluetoothDevice, message: BleScanMessage?)
    }

    private inner class ConnectRetryListener : ConnectListener {
        override fun onDeviceFound(device: BluetoothDevice, message: BleScanMessage?) {
         }
        override fun onTimeout() {
        }
        override fun onReconnect(device: BluetoothDevice, message: BleScanMessage?) {
            // This is the step that opens the link; connectDevice calls it last, after the timeout
            // is armed.
            getBluetoothHelper().connectBluetoothDevice(device, message)
        }

    }

    fun startScan(): Boolean {
        return getBluetoothHelper().getScanner().run {
            try {
                // Any exception from the scanner is logged and reported as a false start instead
                // of being thrown to the caller.
                val isScanningSuccess = startBLEScan(30000L)
                LogFactory.tag("ConnectDebug").log(Log.DEBUG, "scanDevice >> $isScanningSuccess")
                isScanningSuccess
            } catch (e: Exception) {
                LogFactory.tag("ConnectDebug").log(Log.ERROR, "scanDevice >> $e")
                false
            }
        }
    }

    fun isScanning(): Boolean { return getBluetoothHelper().getScanner().isScanning }
    /**
     * isScanning2 and isScanningStart are plain aliases of isScanning and startScan.
     */
    fun isScanning2() = isScanning()
    fun isScanningStart() = startScan()
    fun disconnect(device: BluetoothDevice) = disconnectDevice(device)

    fun stopScan() {
        getBluetoothHelper().getScanner().stopBLEScan()
    }

    fun release() {
        getBluetoothHelper().unregisterBluetoothCallback(btCallback)
        watchManager.unregisterOnWatchCallback(connectCallback)
        // Passing null removes every pending message, so a pending connection timeout cannot fire
        // after release.
        handler.removeCallbacksAndMessages(null)
        stopScan()
    }

    override fun onCleared() {
        super.onCleared()
        release()
    }

    // 连接设备逻辑处理
    private var connectingDevice: BluetoothDevice? = null
    private var scanMessage: BleScanMessage? = null
    /**
     * Starts a user connection to device; the device is stored first because postConnectState
     * ignores states for any other address.
     */
    fun connectDevice(device: BluetoothDevice, message: BleScanMessage?) {
        SdkCore.getInstance().appLifecycleObserver.userStartReconnect()
        connectingDevice = device
        scanMessage = message
        // 判断是否有已连接的设备，有且要连接的不是同一个设备
        DeviceRecordCache.instance.getLatestRecord()?.let {
            // 已经有连接的设备
            if (TextUtils.equals(it.device.mac, device.address)) {

                // The latest record already points at this MAC, so the stored entity is refreshed
                // and saved instead of opening a new link.
                val deviceDao = DatabaseHolder.getInstance().getDeviceDao()
                val entity = it.device
                // If the login state's first value is true, its second value becomes the cid; a
                // null or non-numeric value throws and is logged, and the entity is still marked
                // valid and saved.
                try { val bean = LoginStateHolder.getLoginState()
                    if (bean.first) entity.cid = bean.second!!.toInt()
                } catch (e: Exception) {
                    TAG.log(Log.DEBUG, "更新cid时异常 : ${e.message}")
                }
                entity.setValid(true)
                val num = deviceDao.save(entity)
                TAG.log(Log.DEBUG, "更新数据库Device列表 by 重复连接 = $num : $device")

                // 更新
                BluetoothRecordHelper.instance.updateRecord(it)

                // 相当于,在连了...
                TAG.log(Log.DEBUG, "DeviceConnection想要连接的设备本来就是连上的")
                // This path returns before the timeout is armed, so it leaves no timeout message
                // pending.
                postConnectState("重复连接", device, ConnectState.OK)
                DeviceConnectionManager.deviceManager.refresh("重复连接")
                DeviceConnectionManager.notifyRefresh()
                return
            } else {
                // 不是要连接的设备, 主动断开
                TAG.log(Log.DEBUG, "DeviceConnection重连前发现有设备已经连接, 先断开 : $it")
                // A different device is connected, so it is disconnected before the new attempt
                // goes on.
                DeviceConnectionManager.disconnectBluetooth(it, "connectDevice")
            }
        }
        // 真正连接
        val deviceMac = device.address
        val lastMac = SdkCore.getInstance().appDataViewModel.getLatestConnectedMac()
        LogFactory.tag("ConnectDebug").log(Log.DEBUG, "latestConnectedMac = $lastMac, nowConnectMac = $deviceMac")
        // When the last connected MAC is known and differs from the new one, that older device is
        // unpaired if it can be resolved; an empty lastMac skips this step.
        if (!TextUtils.isEmpty(lastMac) && !TextUtils.equals(lastMac, deviceMac)) {
            val latestDevice = BluetoothUtil.getRemoteDevice(SdkCore.getInstance().application, lastMac)
            latestDevice?.let {
                val bluetoothManager = BluetoothManager.getInstance()
                val unPaired = bluetoothManager.getBluetoothOperation().tryToUnPair(it)
                LogFactory.tag("ConnectDebug").log(Log.DEBUG, "tryToUnPair : $it = $unPaired")
            }
        }
        // The 75000 ms timeout is armed before onReconnect, so any settled state posted during the
        // connect call can still cancel it.
        handler.sendMessageDelayed(handler.obtainMessage(1, device), 75000L)
        connectListener.onReconnect(device, message)
    }

    private fun postConnectState(str:String, device: BluetoothDevice, connectState: ConnectState) {
        val deviceMac = device.address
        // The comparison ignores case; with no connectingDevice nothing matches, so every state is
        // dropped until connectDevice has run.
        if (!deviceMac.equals(connectingDevice?.address, true)) {
            TAG.log(Log.INFO, "正在连接[${connectingDevice}]时收到[${device}]的状态改变, 忽略")
            return
        }
        // Any state other than Connecting removes all pending timeout messages, whichever device
        // they carry.
        if(connectState != ConnectState.Connecting) {
            TAG.log(Log.DEBUG, "$deviceMac 取消超时")
            handler.removeMessages(1)
        }

        TAG.log(Log.INFO, "$deviceMac : 发送连接状态 = $connectState by $str")
        connectionData.setValue(AppConnectionData(device, connectState))
    }

    private fun updateScanDevices(device: BluetoothDevice, message: BleScanMessage?) {
        val devices = scanDevicesData.value
        val deviceMac = device.address
        // find returns a pair whose first value is the index of the first case-insensitive MAC
        // match, or -1 when there is none.
        val index = ListUtils.find(devices) { deviceMac.equals(it.device.address, true) }.first
        // A new device is appended with its current connect status, even when its message is null.
        if (index == -1) {
            val scanDevice = ScanDevice(device, message)
            scanDevice.connectStatus = getConnectStatus(device)
            devices.add(scanDevice)
            scanDevicesData.setValue(devices)
        } else {
            // An existing entry is replaced only when fresh scan data is present, which refreshes
            // its message and connect status; a null message keeps the old entry.
            if (message == null) return
            val scanDevice = ScanDevice(device, message).apply { connectStatus = getConnectStatus(device)
            }
            devices[index] = scanDevice
            scanDevicesData.setValue(devices)
        }
    }

}
