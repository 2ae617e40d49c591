/*
 * Links the app to a connected watch through one process-wide object. registerAllCallbacks
 * registers custom-command receivers with CustomCmdDispatcher and hooks watch, RCSP and
 * health-event callbacks onto the shared WatchManager instance. In onRcspCommand, search-device
 * requests start or stop the phone search and are answered, and custom commands pass through
 * handleCustomCommand to the dispatcher. Health data changes are re-posted to the main thread and
 * fanned out to rcspListeners, which the Safely methods change through main-thread posts. Volatile
 * flags with synchronized accessors let other code ask whether connecting, searching or syncing is
 * underway, and heart-rate readings are uploaded to the health API as one-hour records.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.SearchDevCmd
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.device.BatteryInfo
import com.jieli.jl_rcsp.model.device.health.HealthData
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.model.parameter.SearchDevParam
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.bean.server.health.HealthDataRecord
import unnamed.CommonUtils.formatTimestamp
import java.util.Calendar

/**
 * Kotlin object, so there is one instance per process and every field below is shared by all
 * callers.
 */
object MiviRaWatchManager {

    // 日志
    val logger: Logging.Logger = LogFactory.tag("WatchManager/MiviRa")

    /**
     * Returns this same object; there is no separate instance to create.
     */
    val instance get() = this

    /** Set while the OTA or the scan page is open; the reconnect loop waits then. */
    @Volatile
    var isInOtaPage = false

    /** The scan page (PermissionHostFragment) marks itself through setSearchPending. */
    val isInScanPage: Boolean get() = searchPending

    /**
     * Shared WatchManager singleton; healthOp, the search command and the registered callbacks all
     * act on this same instance.
     */
    private val watchOp = WatchManager.getInstance()

    /**
     * Built over watchOp; its rcspOp is where registerAllCallbacks attaches the health-data event
     * listener.
     */
    private val healthOp = HealthOpImpl(watchOp)

    // 手环查找
    @SuppressLint("StaticFieldLeak")
    private val searchManager = FindPhoneManager.getInstance()

    /**
     * Volatile so a read on any thread sees the latest write; isBusy combines this flag with
     * searchPending and syncPending under the object lock.
     */
    @Volatile
    private var connecting = false

    @Volatile
    private var rcspReady = false

    /**
     * Also read by isInScanPage, so the scan page and the busy check share one flag.
     */
    @Volatile
    private var searchPending = false

    @Volatile
    private var syncPending = false

    @Volatile
    private var dataSyncing = false

    /**
     * Posted true or false when the watch asks to start or stop a phone search, and also handed to
     * a SearchStateObserver.
     */
    val searchingLiveData = MutableLiveData<Boolean>()

    /**
     * Starts at 0; handleCustomCommand posts 2 when one exact three-byte custom payload arrives.
     */
    val statusLiveData = MutableLiveData<Int>(0)

    private val eventCallback = BuiltInFaceCommand()

    private val commandCallback = ReminderCommandHandler()

    /**
     * Heart-rate receiver registered with CustomCmdDispatcher; each accepted reading is uploaded
     * with the login holder's cid and the SN from this device's stored record.
     */
    private val valueReceiver = object : HeartRateCmdHandler() {
        // 心率数据回调
        override fun onHeartRate(device: BluetoothDevice, heartRate: Int) {
            val holder = LoginStateHolder.getLoginState()
            // The reading is dropped unless holder.first is true; holder.second is sent as the cid.
            if (!holder.first) return
            // 上传数据
            val proxy = DeviceRecordManager.getRecordProxy(device.address)
            // Null when DeviceRecordManager has no proxy for this address, in which case the
            // upload carries a null sn.
            val miviraKey = proxy?.let { it.miviraRecord.device.sn }
            // Uses the phone's clock at receipt rather than a device timestamp, so the record
            // covers the hour before the reading arrived.
            uploadHeartRate("ValueReceiver", holder.second, miviraKey, heartRate, System.currentTimeMillis())
        }
    }

    /**
     * Main-looper handler; posted Runnables run on the main thread, which orders listener changes
     * and health-data dispatch there.
     */
    private val mainHandler = Handler(Looper.getMainLooper()) { false }

    // 存储 RCSP 事件监听器
    private val rcspListeners = ArrayList<OnRcspEventListener>()

    // 线程安全地添加监听器
    @Synchronized
    fun addRcspListenerSafely(listener: OnRcspEventListener?) {
        if (listener != null) {
            // The add runs later on the main thread, and the contains check there keeps one
            // listener from being added twice even if posted twice.
            mainHandler.post { if (!rcspListeners.contains(listener)) addRcspListener(listener) }
        }
    }

    // 线程安全地移除监听器
    @Synchronized
    fun removeRcspListenerSafely(listener: OnRcspEventListener?) {
        // Removal is deferred to the main thread as well, so it runs after any add of the same
        // listener that was posted earlier.
        listener?.let { mainHandler.post { removeRcspListener(it) } }
    }

    // 线程安全的 Pending 标志修改
    @Synchronized
    fun setSearchPending(searching: Boolean) {
        searchPending = searching
    }

    @Synchronized
    fun setSyncPending(syncing: Boolean) {
        syncPending = syncing
    }

    @Synchronized
    fun isBusy(): Boolean {
        // Synchronized so the three flags are read as one snapshot with respect to the
        // synchronized setters.
        return connecting || searchPending || syncPending
    }

    @Synchronized
    fun setRcspReady(ready: Boolean) {
        rcspReady = ready
    }

    @Synchronized
    fun isRcspReady(): Boolean {
        return rcspReady
    }

    val isDataSyncing: Boolean
        @Synchronized get() = dataSyncing

    @Synchronized
    fun setDataSyncing(syncing: Boolean) {
        this.dataSyncing = syncing
    }

    // 获取手环地址的辅助方法
    private fun getDeviceAddress(device: BluetoothDevice?): String {
        // Returns the literal text "null" for log messages instead of throwing.
        if (device == null) return "null"
        return device.address
    }

    /**
     * @param cid        健康平台客户编号（商务分配）
     * @param sn         固件sn号
     * @param dateTime   测量时间
     */
    fun uploadHeartRate(from: String, cid: Int, sn: String?, heartRate: Int, dateTime: Long) {
        // Builds one heart-rate record ending at dateTime and starting an hour earlier, then
        // queues the upload; its outcome is only logged.
        val record = HealthDataRecord()
        record.cid = cid
        // type  0停止上传， 1心率，2血压，3血氧，4，计步睡眠
        record.type = 1
        // 值
        record.value = heartRate

        val endCalendar = Calendar.getInstance().apply { timeInMillis = dateTime }
        val endTime = formatTimestamp(endCalendar.timeInMillis)

        // For a dateTime of 10:30 local time, startTime comes from 09:30 and endTime from 10:30,
        // matching the 3600-second duration; Calendar.add moves the date back too when the hour
        // crosses midnight.
        val startCalendar = Calendar.getInstance().apply {
            timeInMillis = dateTime
        }.apply { add(Calendar.HOUR_OF_DAY, -1) }
        val startTime = formatTimestamp(startCalendar.timeInMillis)

        // 开始时间
        record.startTime = startTime
        // 结束时间
        record.endTime = endTime
        // 检测时长
        record.duration = 60 * 60L

        record.sn = sn

        // enqueue returns at once; HealthUploadCallback later logs success with this "from"-tagged
        // name.
        ApiClient.createHealthDataApi().uploadHealthData(record).enqueue(HealthUploadCallback(logger, "上报测量心率结果-$from"))
    }

    private fun handlePhotoResponse(reason: Byte) {
        val desc = "拍照响应_${AppleSystemEventReceiver.describe(reason)}"
        CustomCommandSender.sendCommand(desc, AppleSystemEventReceiver.toData(reason))
    }

    /**
     * Adds with no duplicate check and no main-thread hop; addRcspListenerSafely is the path that
     * provides both.
     */
    fun addRcspListener(listener: OnRcspEventListener) {
        rcspListeners.add(listener)
    }

    // 移除状态变化监听
    fun removeRcspListener(listener: OnRcspEventListener) {
        rcspListeners.remove(listener)
    }

    // 记录自定义指令参数，再交给已注册的接收者处理
    fun handleCustomCommand(device: BluetoothDevice, customCmd: CustomCmd) {
        val param: BaseParameter = customCmd.param
        // The cast requires every CustomCmd to carry a CustomParam; any other param type throws
        // ClassCastException here.
        val paramData: ByteArray = (param as CustomParam).paramData
        LogFactory.tag("HomeViewModel").log(Log.INFO, "paramData : ${ByteUtil.toHexString(paramData)}")
        // Exact match on all three bytes; after the status post the command still goes to the
        // dispatcher like any other.
        if (paramData.contentEquals(byteArrayOf(-1, 2, 2))) {
            statusLiveData.postValue(2)
        }
        CustomCmdDispatcher.dispatch(device, customCmd)
    }

    // 注册所有接收的命令到回调里面。
    fun registerAllCallbacks() {
        // 注册苹果系统事件回调
        CustomCmdDispatcher.registerReceiver(AppleSystemEventReceiver())
        // 注册小米系统事件回调
        CustomCmdDispatcher.registerReceiver(XiaomiSystemEventReceiver())
        // 心率回调
        CustomCmdDispatcher.registerReceiver(valueReceiver)
        // 光线强度回调
        CustomCmdDispatcher.registerReceiver(LightIntensityReceiver())
        // 抬腕回调
        CustomCmdDispatcher.registerReceiver(WristRaiseReceiver())
        // Registered as an existing object, not as a new instance like most receivers around it.
        CustomCmdDispatcher.registerReceiver(BloodSugarHandler)
        // 血氧回调
        CustomCmdDispatcher.registerReceiver(BloodOxygenReceiver())
        // 血压回调
        CustomCmdDispatcher.registerReceiver(BloodPressureSyncCallback())
        // 去广告回调
        CustomCmdDispatcher.registerReceiver(AdRemovalReceiver())
        // 关键事件(表盘)回调
        CustomCmdDispatcher.registerReceiver(eventCallback)
        // 关键指令(闹钟列表、psoi点位)回调
        CustomCmdDispatcher.registerReceiver(commandCallback)
        // 动作处理
        CustomCmdDispatcher.registerReceiver(ActionReceiver())
        // 音乐控制事件
        CustomCmdDispatcher.registerReceiver(MusicControlCommand())
        // 双击主屏单擎测量
        CustomCmdDispatcher.registerReceiver(InfraredCommand())
        // 运动关键指令（运动状态切换+保存hrf文件）
        CustomCmdDispatcher.registerReceiver(MotionNotifyCommand())

        // 监听手环系统事件
        this.watchOp.registerOnWatchCallback(object : OnWatchCallback() {
            override fun onWatchSystemInit(code: Int) {
                super.onWatchSystemInit(code)
                // Code 0 logs true; any other code logs false.
                logger.log(Log.INFO, "MiviRaWatchManager -> isWatchSystemInit = ${code == 0}")
            }

            override fun onWatchSystemException(device: BluetoothDevice?, code: Int) {
                super.onWatchSystemException(device, code)
                logger.log(Log.INFO, "onWatchSystemException = $code")
            }

            override fun onDevicePower(device: BluetoothDevice?, powerInfo: BatteryInfo?) {
                super.onDevicePower(device, powerInfo)
                logger.log(Log.INFO, "onDevicePower = ${powerInfo?.battery}")
            }
        })

        // 监听手环连接状态
        this.watchOp.registerOnRcspCallback(object : WatchConnectionCallback() {
            override fun onRcspInit(device: BluetoothDevice?, isInit: Boolean) {
                logger.log(Log.INFO, "onRcspInit : ${getDeviceAddress(device)} : $isInit")
            }

            override fun onRcspCommand(device: BluetoothDevice?, cmd: CommandBase<BaseParameter, CommonResponse>?) {
                device?.let {
                    // Only a command with id 25 that is also a SearchDevCmd is handled as a
                    // find-phone request; it is answered even when its param is null.
                    if (cmd != null && cmd.id == 25 && cmd is SearchDevCmd) {
                        (cmd.param as SearchDevParam?)?.let {
                            // op 1 starts the search with timeoutSec turned into milliseconds, so
                            // 30 becomes 30000; any other op stops it.
                            if (it.op == 1) {
                                FindPhoneManager.logger.log(Log.DEBUG, "开始查找")
                                searchManager.startSearch(it.type, it.timeoutSec * 1000L)
                                searchingLiveData.postValue(true)
                            } else {
                                FindPhoneManager.logger.log(Log.DEBUG, "结束查找")
                                searchManager.stopSearch()
                                searchingLiveData.postValue(false)
                            }
                        }

                        // The incoming command object is reused as the reply: its status and param
                        // are overwritten before it is sent back.
                        cmd.status = 0
                        cmd.param = SearchDevParam.SearchDevResultParam(0)
                        this@MiviRaWatchManager.watchOp.sendCommandResponse(device, cmd, SearchDevResponseCallback())
                    }
                    // Checked on its own, after the search branch, and like the rest of this block
                    // only when device is non-null.
                    if (cmd is CustomCmd) {
                        handleCustomCommand(device, cmd)
                    }
                }
            }

            override fun onPutDataToDataHandler(device: BluetoothDevice?, data: ByteArray?) {

            }

            override fun onRcspDataCmd(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {

            }

            // 连接状态变化
            override fun onAppConnectionChanged(device: BluetoothDevice, connectState: ConnectState) {
                logger.log(Log.INFO, "onConnectStateChange : ${getDeviceAddress(device)} : $connectState")
            }
        })

        // 注册RCSP事件监听
        this.healthOp.rcspOp.apply {
            registerOnRcspEventListener(object : OnRcspEventListener() {
                // Only logs, and only when both the device and the battery info are present.
                override fun onBatteryChange(device: BluetoothDevice?, powerInfo: BatteryInfo?) {
                    device?.let {
                        powerInfo?.let {
                            logger.log(Log.DEBUG, "onBatteryChange : ${getDeviceAddress(device)} : ${powerInfo.battery}")
                        }
                    }
                }

                override fun onHealthDataChange(device: BluetoothDevice?, data: HealthData?) {
                    device?.let {
                        data?.let {
                            LogFactory.tag("HealthData").log(Log.INFO, "测试 onHealthDataChange : $data")
                            // 切换到主线程，确保监听器在主线程执行
                            mainHandler.post {
                                // 分发健康数据给所有注册的监听器
                                for (listener in rcspListeners) {
                                    // Runs on the main thread, where the posted add and remove
                                    // also run, so those posts cannot change the list during this
                                    // loop.
                                    listener.onHealthDataChange(device, data)
                                }
                            }
                        }
                    }
                }
            })
        }

        searchManager.apply {
            // Hands searchingLiveData to a SearchStateObserver registered on the search manager.
            registerCallback(SearchStateObserver(this@MiviRaWatchManager.searchingLiveData))
        }
    }

    fun sendSearchCommand() {
        // The local phone search is stopped first in every case; the watch is asked to search only
        // when its system reports OK, and no response callback is given.
        searchManager.stopSearch()
        if (watchOp.isWatchSystemOk) {
            val cmd = CommandBuilder.buildSearchDevCmd(0, 0)
            watchOp.sendRcspCommand(cmd, null)
        }
    }

    /**
     * Public entry for Boolean LiveData; delegates to the generic setLiveValue.
     */
    fun updateLiveValue(am: MutableLiveData<Boolean>, it: Boolean) {
        setLiveValue(am, it)
    }

    private fun <T> setLiveValue(am: MutableLiveData<T>,it: T) {
        // The value reaches observers after two main-thread hops: this handler post, then
        // LiveData's own postValue dispatch.
        this.mainHandler.post{
            am.postValue(it)
        }
    }

}
