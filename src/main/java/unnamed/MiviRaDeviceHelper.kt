/*
 * Gives device-record helpers for a watch SDK. The main one merges locally stored records with
 * server records. Server records are dropped when their serial is in the removed-serial list, or
 * when the same serial is stored locally with a different MAC. Each dropped record has its caches
 * cleared and an unbind request sent, and remaining server records are appended only when no local
 * record has their MAC. Other helpers build a scan message from a Bluetooth device, read feature
 * flags from a character string, find the connected device's index, and load the logged-in user's
 * records from the database.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.bluetooth_connect.util.ConnectUtil
import com.mivira.sdk.MiviRaSdk
import com.mivira.sdk.bean.data.WatchFuncSupport
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

internal object MiviRaDeviceHelper {

    private val TAG: Logger = LogFactory.tag("MiviRaDeviceManagerHelper")
    private const val DEBUG = false

    /**
     * Compares MACs ignoring case. any stops at the first match, so found ends true on a match and
     * false when nothing matches or the list is empty.
     */
    fun containsSameMac(list: ArrayList<MiviRaDeviceRecord>, tempServer: MiviRaDeviceRecord): Boolean {
        val mac = tempServer.device.mac
        var found = false
        list?.takeIf { !it.isEmpty() }
            ?.any { record ->
                record.device.mac.equals(mac, ignoreCase = true).also { found = it }
            }
        return found
    }


    @SuppressLint("MissingPermission")
    fun buildScanMessage(device: BluetoothDevice): BleScanMessage {
        val message = BleScanMessage()
        // The device type is copied only when the connect permission is held; otherwise it keeps
        // the message's default value.
        message.edrAddr = device.address
        if (ConnectUtil.isHasConnectPermission(MiviRaSdk.getInstance().application)) {
            message.deviceType = device.type
        }
        message.connectWay = 0
        return message
    }

    fun isFuncSupported(funcSupport: WatchFuncSupport, englishVersion: String?): Boolean {
        val index = funcSupport.index
        // Each feature is one character of the string at the feature's index. With "0110", index 1
        // gives true and index 3 gives false, and a null string or an index past the end gives
        // false.
        return englishVersion?.getOrNull(index) == '1'
    }

    fun mergeRecords(
        caller: String?,
        local: ArrayList<MiviRaDeviceRecord>,
        server: ArrayList<MiviRaDeviceRecord>
    ): ArrayList<MiviRaDeviceRecord> {
        TAG.log(Log.DEBUG, "merge by $caller")
        if (DEBUG) {
            TAG.log(Log.DEBUG, "merge local size = ${local.size}")
            local.forEach {
                TAG.log(Log.DEBUG, "localRecord : $it")
            }
            TAG.log(Log.DEBUG, "merge server size = ${server.size}")
            server.forEach{
                TAG.log(Log.DEBUG, "serverRecord : $it")
            }
        }
        val removalSet = HashSet<MiviRaDeviceRecord>()

        val removedIdList = MiviRaRecordManager.getRemovedSnList()
        TAG.log(Log.DEBUG, "merge removedIdList : $removedIdList")

        val removedList = server.filter {
            val sn = it.device.sn
            removedIdList.contains(sn)
        }

        TAG.log(Log.DEBUG, "removedList : ${removedList.size}")

        //找到server端需要清理的数据
        removalSet.addAll(removedList)
        // Picks out server records whose serial matches a local serial (ignoring case) but whose
        // MAC differs. A local record with serial A and MAC X marks a server record with serial A
        // and MAC Y for removal.
        val serverMacChanged =
            server.filter {
                val sn = it.device.sn
                val mac = it.device.mac
                local.find { temp ->
                    val tempSn = temp.device.sn
                    val tempMac = temp.device.mac
                    tempSn.equals(sn, ignoreCase = true) &&
                            !mac.equals(tempMac, ignoreCase = true)
                } != null
            }

        TAG.log(Log.DEBUG, "serverMacChanged : ${serverMacChanged.size}")

        removalSet.addAll(serverMacChanged)

        // For each dropped server record, a local record with the same serial takes the server's
        // image link. Then the device's cache entry and serial history are cleared and an unbind
        // request is queued. A null serial throws at the unbind call.
        removalSet.forEach {
            val sn = it.device.sn
            local.find { temp ->
                temp.device.sn.equals(sn, ignoreCase = true)
            }?.let { record ->
                record.device.imgUrl = it.device.imgUrl
                TAG.log(Log.DEBUG, "SN不变MAC变的设备更新图片链接 : ${record.device.imgUrl}")
            }

            //清理数据
            DeviceCacheManager.removeDevice(it.device)
            MiviRaRecordManager.removeHistorySn(sn)
            unbindDevice(sn!!)
        }

        // This and the removeAll below change the caller's server list in place.
        server.removeAll(removalSet)
        TAG.log(Log.DEBUG, "invalidServerRecords : ${removalSet.size}")

        if (DEBUG) {
            server.forEach {
                TAG.log(Log.DEBUG, "serverRecord : $it")
            }
        }

        // Local records come first in their own order, followed by the surviving server records in
        // server order.
        val results = ArrayList(local)
        server.removeAll { containsSameMac(local, it) }
        results.addAll(server)

        if (DEBUG) {
            TAG.log(Log.DEBUG, "merge result size = ${results.size}")
            results.forEach {
                TAG.log(Log.DEBUG, "resultRecord : $it")
            }
            TAG.log(
                Log.DEBUG,
                "merge end $caller"
            )
        }
        return results
    }


    fun unbindDevice(sn: String) {
        val apiService = ApiClient.getInstance()
        val unbindCall = apiService.unbindDevice(sn)
        val callback = MiviRaRecordManager.RemoveDeviceCallback("unbindDevice", sn, null, null)
        // The request runs asynchronously, and its result is handled only by RemoveDeviceCallback.
        unbindCall.enqueue(callback)
    }

    // The names MiviRaDeviceManager asks by: the local records and the one to show.
    fun getCachedRecords() = getLoggedInRecords()
    fun findBestIndex(devices: List<MiviRaDeviceRecord>?) = findConnectedIndex(devices)

    /**
     * Returns the index of the first record that ConnectedDeviceMatcher accepts for the currently
     * connected device. It returns -1 for a null or empty list, when no device is connected, or
     * when no record matches.
     */
    fun findConnectedIndex(devices: List<MiviRaDeviceRecord>?): Int {
        if (devices.isNullOrEmpty()) return -1
        val connected = BluetoothManager.getInstance().connectedDevice ?: return -1
        val matcher = ConnectedDeviceMatcher(connected)
        for (index in devices.indices) {
            if (matcher.matches(devices[index])) {
                return index
            }
        }
        return -1
    }

    fun getLoggedInRecords(): ArrayList<MiviRaDeviceRecord> {
        // A logged-out state returns an empty list before the database is read.
        val (isLogin, userId) = LoginStateHolder.getLoginState()
        if (!isLogin) {
            return arrayListOf()
        }
        val db = DatabaseHolder.getDatabase()
        val list = db.getMiviRaDeviceDao().queryByUserId(userId, true)
        if (list.isNullOrEmpty()) {
            return arrayListOf()
        }

        val records = ArrayList<MiviRaDeviceRecord>()
        // Devices whose upsert gives null or no miviraRecord are skipped.
        list?.forEach { device ->
            val entity = DeviceRecordManager.upsertDevice(
                device,
                1
            ) ?: return@forEach
            val record = entity.miviraRecord ?: return@forEach

            // Each record is passed to the Bluetooth helper's update before it is added to the
            // result.
            MiviRaBluetoothHelper.updateRecord(record)
            records.add(record)
        }
        return records
    }
}
