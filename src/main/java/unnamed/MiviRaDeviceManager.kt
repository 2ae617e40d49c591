/*
 * Singleton that keeps the device-record list and turns connection-layer reports into add,
 * connect, disconnect, remove and firmware events for the listeners list, which starts with
 * SdkEventHandler. Touching the object first runs its init block, which installs deviceCallback on
 * ConnectionLogger and registers the status handlers. A new record goes from deviceCallback to
 * DeviceEventDispatcher.onDeviceAdded, then to uploadDevice and DeviceUploadCallback. On success
 * that callback stores the device, dispatches Connected and queries upgrade info. On failure the
 * dispatcher calls removeDevice before telling listeners.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.database.sqlite.SQLiteFullException
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.mivira.sdk.MiviRaSdk
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceInfo
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.ArrayList

object MiviRaDeviceManager {

    fun getLogger() = LOG
    fun getDeviceManager() = deviceManager

    fun getCachedRecords(): ArrayList<MiviRaDeviceRecord> {
        return MiviRaDeviceHelper.getCachedRecords()
    }

    /**
     * Merges the helper's cached records with the records held by MiviRaDeviceCache; caller is
     * only passed on to mergeRecords.
     */
    fun loadRecords(caller: String?): ArrayList<MiviRaDeviceRecord> {
        val cache = getCachedRecords()
        val db = getDatabaseRecords()
        return MiviRaDeviceHelper.mergeRecords(caller, cache, db)
    }

    fun getDatabaseRecords(): ArrayList<MiviRaDeviceRecord> {
        return MiviRaDeviceCache.getRecords()
    }

    fun findRecord(sn: String?): MiviRaDeviceRecord? {
        return MiviRaDeviceCache.findRecord(sn)
    }

    fun findRecordByKey(id: String?): MiviRaDeviceRecord? {
        return MiviRaDeviceCache.findRecordByKey(id)
    }

    // The forms callers reach it by as DeviceConnectionManager.
    fun getInstance() = this
    fun getConnectionStatus(device: BluetoothDevice?) = deviceManager.getConnectionStatus(device)

    private val LOG = LogFactory.tag("MiviRaRecordManager")
    private val scope = MainScope()
    /**
     * JvmName makes Java callers see the getter as deviceManager() rather than getDeviceManager().
     */
    @get:JvmName("deviceManager") val deviceManager = ConnectionLogger
    /**
     * The callback returns true for every message, so each message counts as handled with no
     * further dispatch.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        true
    }
    private val dispatcher = DeviceEventDispatcher()
    private val deviceCallback: RecordListener = object : RecordListener {
        override fun onRecordAdded(record: MiviRaDeviceRecord) {
            dispatcher.onDeviceAdded(record)
        }

        // Connected reports stop here. In the shown code, Connected is dispatched only from
        // DeviceUploadCallback.saveDeviceInfo once the device is stored. Every other status goes
        // straight to the dispatcher.
        override fun onConnectionChanged(miviraRecord: MiviRaDeviceRecord, btConnection: ConnectionStatus) {
            if (btConnection == ConnectionStatus.Connected) {
                LOG.log(Log.DEBUG, "杰理收到蓝牙连接状态, 但APP需要等待AddDeviceConfirm")
            } else {
                dispatcher.onConnectionStateChanged(miviraRecord, btConnection)
            }
        }
    }

    /**
     * Relies on deviceCallback already being initialized by the declarations above, so this block
     * must stay below them.
     */
    init {
        deviceManager.setRecordListener(deviceCallback)
        val man = WatchManager.getInstance()

        deviceManager.addHandler(StatusBitsMgr())
        deviceManager.addHandler(StatusSPP(man))
        deviceManager.addHandler(StatusBteEvent(man))
        deviceManager.addHandler(StatusBteReport())
        deviceManager.addHandler(ChargeTest())
        deviceManager.addHandler(DeviceOtaData())
        SdkWatchEvents.register()
    }

    fun connectDevice(record: MiviRaDeviceRecord, reason: ConnectHelper.ConnectionStatusArg?) {
        deviceManager.connect(record, reason)
    }

    /**
     * The operands are swapped, so a larger latestConnectedTime sorts first: times 100 and 200
     * give the 200 record index 0.
     */
    class RecordRecencyComparator : Comparator<MiviRaDeviceRecord> {
        override fun compare(o1: MiviRaDeviceRecord, o2: MiviRaDeviceRecord): Int {
            val date1 = o2.device.latestConnectedTime
            val date2 = o1.device.latestConnectedTime
            return compareValues(date1, date2)
        }
    }

    /**
     * A result of -1 means no record was picked, and syncHistoryRecords then leaves the order
     * alone.
     */
    fun findBestRecordIndex(list: List<MiviRaDeviceRecord>): Int {
        return MiviRaDeviceHelper.findBestIndex(list)
    }

    // 同步本地历史设备缓存
    fun syncHistoryRecords(caller: String): RecordSelection {
        // Merge, sort newest first, apply the product MAC filter, move the picked record to the
        // front, then store the list. Example: list [A,B,C] with pick 2 becomes [C,A,B] and the
        // method returns 0. If there is no pick, the -1 is returned unchanged.
        val recordList = loadRecords("syncHistoryRecordList by $caller")
        if (recordList.size > 1) {
            // 降序
            recordList.sortWith(RecordRecencyComparator())
        }

        val macFilter = MiviRaSdk.getInstance().product().getMacFilter()
        RecordFilters.filter(recordList, MacRecordFilter(macFilter))

        // 需要选择出用于展示的设备
        var winIndex = findBestRecordIndex(recordList)

        if (recordList.isNotEmpty() && winIndex != -1 && winIndex != 0) {
            // 将此设备放到第一个
            val moved = recordList.removeAt(winIndex)
            recordList.add(0, moved)
            winIndex = 0
        }

        // 写入缓存
        MiviRaDeviceCache.setRecords(recordList)

        return RecordSelection(recordList, winIndex)
    }

    /**
     * Serialized on the object's monitor; listeners hear onDeviceListChanged only when
     * updateDevices reports true.
     */
    @Synchronized
    fun refreshDeviceList(all: List<MiviRaDevice>?) {
        val ok = MiviRaDeviceCache.updateDevices(all)
        if (ok) {
            dispatcher.onDeviceListChanged()
        }
    }

    fun notifyRefresh() {
        dispatcher.onRefresh()
    }

    /**
     * A plain ArrayList: addListener skips an entry already present, and every dispatcher method
     * iterates it with forEach.
     */
    private val listeners = arrayListOf<DeviceEventListener>(SdkEventHandler)
    fun addListener(callback: DeviceEventListener) {
        if (!listeners.contains(callback)) {
            listeners.add(callback)
        }
    }

    fun removeListener(callback: DeviceEventListener) {
        listeners.remove(callback)
    }

    /**
     * When the OTA-resolved MAC differs from the connection MAC, only a copy carrying the patched
     * MAC is uploaded. The callback still gets the original device and the connection MAC, which
     * it later passes to the SDK bind. Example: conn A, patch B means the server sees B and the
     * bind uses A.
     */
    private fun uploadDevice(record: MiviRaDeviceRecord) {
        val device = record.device ?: return
        val sn = device.sn
        val conn: String = device.mac
        val patch = deviceManager.resolveOtaMac(conn)
        val uploadTarget = if (TextUtils.equals(conn, patch)) {
            device
        } else {
            LOG.log(Log.DEBUG, "OTA_Patch conn = $conn, patch = $patch")
            device.copy().also { it.mac = patch }
        }

        val call = DeviceUploadCallback(sn, conn, device, record)
        val cq = ApiClient.createDeviceApi()
        cq.uploadDevice(uploadTarget).enqueue(call)
    }

    /**
     * Order matters: SDK unbind and reconnect cancel, then the server unbind request and dropping
     * the resource cache, then the database row and memory cache, then the notifications, then the
     * Bluetooth and connection-layer teardown. ul is called last, and the server unbind result
     * goes to UnbindServerCallback instead.
     */
    fun removeDevice(record: MiviRaDeviceRecord, ul: UnbindCallback?) {
        val dev = record.device ?: return
        val me = dev.sn
        val addr: String = dev.mac

        MiviRaSdk.getInstance().product().let {
            it.removeMac(addr)
            // sn must be non-null here; a null sn throws NullPointerException before any other
            // cleanup runs.
            it.unbind(me!!, addr)
        }
        MiviRaSdk.getInstance().watch().cancelReconnect()

        LOG.log(Log.DEBUG, "-removeDeviceMsg- sn = $me")

        unbindServerRecord(record, NamedUnbindCallback("unbind"))

        RecordResourceCache.getStore().remove(record)

        val db = DatabaseHolder.getInstance().miviRaDeviceDao
        // The row is kept but written back with valid = false rather than deleted.
        dev.setValid(false)
        var count = db.insertOrUpdate(dev)
        LOG.log(Log.DEBUG, "更新数据库Device列表 by 删除 = $count : $dev")
        MiviRaDeviceCache.removeDevice(dev)

        dispatcher.onRefresh()
        // This goes to listeners directly rather than through the dispatcher, and uses
        // onRecordReceived.
        listeners.forEach { it.onRecordReceived(record) }

        disconnectBluetooth(record= record, caller= "DeviceManager.removeDevice : " + record.connectedDev)
        deviceManager.removeDevice(record, NamedUnbindCallback("jieli.removeDevice"))

        if (ul != null) {
            ul.onUnbound(record)
        }
    }

    /**
     * Runs on the main-thread scope. ret.first supplies the server version fields and the must
     * flag. The event is published when either half is non-null, so first = null with second set
     * publishes must = false.
     */
    private fun queryUpgradeInfo(record: MiviRaDeviceRecord) {
        scope.launch {
            val man = WatchManager.getInstance()
            val ret = OtaHelper.queryUpgradeConfig(man, record) ?: return@launch
            var must = false
            val setPublish = ret.first != null || ret.second != null
            ret.first?.let {
                record.setFirmwareVersionCodeServer(it.versionCode.toInt())
                record.setFirmwareVersionNameServer(it.apkVersion)
                must = it.isMustFlag
            }

            if (setPublish) {
                val evt = DeviceEvent.FirmwareVersionEvent(record, must)
                dispatcher.onDeviceEvent(evt)
            }
        }
    }

    class DeviceUploadCallback(
        private val sn: String?,
        private val mac: String,
        private val device: MiviRaDevice,
        private val record: MiviRaDeviceRecord
    ) :
        ApiCallback<MiviRaDeviceInfo>("上报设备信息") {
        /**
         * An HTTP failure counts as fatal only when no database row exists for this sn. If a row
         * exists, the device is saved with null info, so its stored server fields are kept.
         */
        override fun onHttpError(code: Int, reason: String?) {
            LOG.log(Log.DEBUG, "${label}失败 by http : $code : $reason")
            if (DatabaseHolder.getInstance().miviRaDeviceDao.findBySn(device.sn) == null) {
                LOG.log(Log.DEBUG, "${label}无此设备的缓存, 提示不可用")
                val msg = reason ?: ""
                dispatcher.onAddDeviceFailed(record, ResultCode.Error(code, msg))
            } else {
                LOG.log(Log.DEBUG, "${label}有此设备的缓存, 可以正常使用")
                saveDeviceInfo(null)
            }
        }

        /**
         * Every server-side error is a failure, and the dispatcher's failure path removes the
         * device.
         */
        override fun onServerError(code: Int, reason: String?) {
            LOG.log(Log.DEBUG, "${label}失败 by server")
            dispatcher.onAddDeviceFailed(record, ResultCode.Failure(code, reason?:""))
        }

        /**
         * Dirty addresses are read before deleteDirty removes their rows, so those connections can
         * still be dropped afterwards. A query failure, including a null result hitting !!, leaves
         * the list empty.
         */
        fun saveDeviceInfo(info: MiviRaDeviceInfo?) {
            val dao = DatabaseHolder.getInstance().miviRaDeviceDao

            device.setValid(true)
            // device: the watch is bound to the signed-in account, whose remembered watches are read by cid.
            LoginStateHolder.getLoginState().let { if (it.first) device.cid = it.second }
            var deleteCount = 0
            val sn = record.device?.sn ?: ""
            val mac = record.device?.mac ?: ""
            var details = try {
                dao.queryDirtyAddresses(sn, mac)!!
            } catch (e: Exception) {
                mutableListOf<String>()
            }
            try {
                deleteCount = dao.deleteDirty(sn, mac)
            } catch (e: Exception) {
                LOG.logException(Log.ERROR, "deleteDirtyRecord sn = $sn, mac = $mac 异常", e)
            }
            details.forEach { i ->
                deviceManager.disconnectByAddress(i)
            }

            if (info != null) {
                applyDeviceInfo(device, info)
            }
            // Stamping the current time makes this record sort first on the next
            // syncHistoryRecords.
            device.latestConnectedTime = System.currentTimeMillis()

            var impact = 0L
            // Only SQLiteFullException is handled: five other tables are cleared and the write is
            // retried once, and impact is -1 if that retry fails. Any other exception propagates
            // out of saveDeviceInfo.
            try {
                impact = dao.insertOrUpdate(device)
            } catch (e: SQLiteFullException) {
                // 数据库已满时先清理其他表再重试
                try {
                    val db = DatabaseHolder.getInstance()
                    db.getLogDao().clear()
                    db.getMessageDao().clear()
                    db.getHistoryDao().clear()
                    db.getCacheDao().clear()
                    db.getStatisticsDao().clear()

                    impact = dao.insertOrUpdate(device)
                } catch (retryError: Exception) {
                    LOG.logException(Log.DEBUG, "SqliteFull的补救措施仍然失败", retryError)
                    impact = -1L
                }
            }
            val log = StringBuilder()
            log.append("更新数据库Device列表[sn=$sn,mac=$mac]: ")
            if (deleteCount > 0) {
                log.append("清除Dirty数据=$deleteCount, ")
            }
            log.append("新增=$impact : $device")
            LOG.log(Log.DEBUG, log.toString())

            // After storage, the Connected dispatch sets this record as current and starts
            // transfer. Then listeners get onDeviceAdded, and the upgrade query runs last.
            DeviceUnbinder.onDeviceBound(sn)
            deviceManager.notifyDeviceSaved()

            dispatcher.onConnectionStateChanged(record, ConnectionStatus.Connected)

            listeners.forEach {
                it.onDeviceAdded(record)
            }

            queryUpgradeInfo(record)
        }

        /**
         * sn!! throws if the constructor received a null sn; the SDK bind happens before the
         * server info is applied.
         */
        override fun onSuccess(result: MiviRaDeviceInfo) {
            LOG.log(Log.DEBUG, "${label}成功 : $result")

            MiviRaSdk.getInstance().product().bind(sn!!, mac)

            saveDeviceInfo(result)
        }
    }

    class DeviceEventDispatcher : DeviceEventListener {

        /**
         * Null records and records already Disconnected are not uploaded.
         */
        override fun onDeviceAdded(miviRaRecord: MiviRaDeviceRecord?) {
            LOG.log(Log.DEBUG, "MiviRaManager收到新增设备 : $miviRaRecord")
            if (miviRaRecord == null) {
                return
            }

            if (miviRaRecord.status == ConnectionStatus.Disconnected) {
                LOG.log(Log.DEBUG, "MiviRaManager收到的新增设备连接已断开, 不要调用上报")
                return
            }

            uploadDevice(miviRaRecord)
        }
        /**
         * On Connected, this record becomes current and its MAC is saved, or an empty string if it
         * has no device. Transfer, the device task and an immediate weather sync then start.
         * Statuses other than Connected and Disconnected are only forwarded to listeners.
         */
        override fun onConnectionStateChanged(miviRaRecord: MiviRaDeviceRecord?, btConnection: ConnectionStatus) {
            LOG.log(Log.DEBUG, "MiviRaWatchManager.onDeviceConnectStateChanged : $miviRaRecord : $btConnection")
            if (miviRaRecord == null) {
                return
            }
            val toChange = miviRaRecord.device?.mac ?: ""
            var connRecord: Pair<Boolean, MiviRaDeviceRecord?>? = null
            if (btConnection == ConnectionStatus.Connected) {

                connRecord = Pair<Boolean, MiviRaDeviceRecord?>(true, miviRaRecord)

                val sn = miviRaRecord.device?.sn ?: ""
                LOG.log(Log.ERROR, "保存最新连接的设备的SN : $sn")
                LastDeviceStore.saveMac(toChange)

                MiviRaSdk.getInstance().transfer().start(miviRaRecord)
                DeviceTaskManager.taskFor(miviRaRecord).start()
                WeatherSyncScheduler.schedule(0)

            } else if (btConnection == ConnectionStatus.Disconnected) {

                DisconnectHandler.onDisconnected(miviRaRecord)
                MiviRaSdk.getInstance().transfer().stop()
                // 处理已经断开的
                val current = MiviRaDeviceCache.getCurrentRecord()

                var mac = current?.device?.mac
                if (mac == null) {
                    mac = ""
                }

                // 处理跟内存缓存相同的, 才清空内存缓存
                val removeCurrentConn =
                    current == null || TextUtils.equals(mac, miviRaRecord.device?.mac ?: "")
                if (removeCurrentConn) {
                    connRecord = Pair<Boolean, MiviRaDeviceRecord?>(false, null)
                }

                MiviRaSdk.getInstance().watch().onDeviceDisconnected()
            }

            // connRecord stays null for other statuses and for non-current disconnects, leaving
            // the current record untouched.
            if (connRecord != null) {
                val id = connRecord.second
                MiviRaDeviceCache.setCurrentRecord(id)
            }

            listeners.forEach {
                it.onConnectionStateChanged(miviRaRecord, btConnection)
            }
        }
        override fun onDeviceEvent(pushOrAuthorize: DeviceEvent?) {
            listeners.forEach {
                it.onDeviceEvent(pushOrAuthorize)
            }
        }
        override fun onDeviceListChanged() {
            listeners.forEach {
                it.onDeviceListChanged()
            }
        }
        override fun onRefresh() {
            listeners.forEach {
                it.onRefresh()
            }
        }
        /**
         * removeDevice runs first and already sends onRefresh and onRecordReceived, so listeners
         * hear about the failure after the removal.
         */
        override fun onAddDeviceFailed(miviRaRecord: MiviRaDeviceRecord?, failReason: ResultCode) {
            val code = failReason.code
            val msg = failReason.message
            LOG.log(Log.DEBUG, "MiviRaManager 新增设备异常 : $miviRaRecord : $code : $msg")

            miviRaRecord?.let {
                removeDevice(it, NamedUnbindCallback("添加设备异常后删除设备"))
            }

            listeners.forEach {
                it.onAddDeviceFailed(miviRaRecord, failReason)
            }
        }
    }

    /**
     * The Disconnected dispatch happens even for null; the dispatcher then only logs and returns.
     */
    fun disconnect(record: MiviRaDeviceRecord?) {
        dispatcher.onConnectionStateChanged(record, ConnectionStatus.Disconnected)
        if (record == null) {
            return
        }
        deviceManager.disconnect(record)
    }

    fun disconnectBluetooth(record: MiviRaDeviceRecord?, caller: String) {
        LOG.log(Log.INFO, "断开蓝牙 by $caller")

        // Only logs; BluetoothConnectManager does the actual work.
        BluetoothConnectManager.disconnectRecord(record)
    }

    /**
     * With no device or a null sn, nothing is sent and ul is never called.
     */
    private fun unbindServerRecord(record: MiviRaDeviceRecord, ul: UnbindCallback?) {
        val dev = record.device?: return
        val sn = dev.sn
        if (sn != null) {
            val q = ApiClient.createDeviceApi()
            q.unbind(sn).enqueue(DeviceUnbinder.UnbindServerCallback("unbindServerRecord", sn, record, ul))
        }
    }

    private fun applyDeviceInfo(device: MiviRaDevice, info: MiviRaDeviceInfo) {
        // A server value of 0 or less keeps the stored faceLimitNum, and a null watchFuncOnOff
        // keeps the stored one. The cards fall back to an empty string, and every other field is
        // overwritten.
        if (info.faceLimitNum > 0)
            device.faceLimitNum = info.faceLimitNum
        device.functionCard = info.functionCard ?: ""
        device.healthCard = info.healthCard ?: ""
        device.miviraType = info.type
        // A type equal to 2 also switches on DeviceTypeSupport, and nothing here switches it off
        // again.
        if (info.type == 2) {
            DeviceTypeSupport.enable()
        }

        device.deviceModel = info.model
        device.flashSize = info.flashSize
        device.chipModel = info.chipModel
        device.contactsNum = info.contactsNum
        device.hasCustomWatchFace = info.hasCustomWatchFace
        device.builtInWatchFaces = info.builtInWatchFaces
        info.watchFuncOnOff?.let { device.watchFuncOnOff = it }
    }

    /**
     * The battery value is set before the event, so listeners read the new value from the record.
     */
    fun updateBattery(record: MiviRaDeviceRecord, battery: Int) {
        record.battery = battery
        val e = DeviceEvent.BatteryEvent(record)
        dispatcher.onDeviceEvent(e)
    }
}

typealias DeviceConnectionManager = MiviRaDeviceManager
