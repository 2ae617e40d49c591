/*
 * Keeps in-process device state in a singleton: the server's device list, a separately set record
 * list, and the current record as LiveData. refreshDeviceList replaces the server list only when
 * its serial numbers change. copyRecords turns that list into records through DeviceRecordManager,
 * while findByMac and findBySn search only the list given to setDeviceRecords. The short-named
 * wrappers forward to these same members.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.device.MiviRaDeviceRecordProxy
import unnamed.Logger.Companion.tag

object MiviRaDeviceCache {
    private val tag = tag("MiviRaDeviceRecordCache")
    /**
     * Replaced as a whole by refreshDeviceList and trimmed by removeDevice; read by
     * isSameDeviceList and copyRecords.
     */
    private val serverDevices = ArrayList<MiviRaDevice>()
    private var deviceRecords = ArrayList<MiviRaDeviceRecord>()

    val recordLiveData = MutableLiveData<MiviRaDeviceRecord>()

    val latestRecord: MiviRaDeviceRecord?
        get() = recordLiveData.value

    val liveRecord: LiveData<MiviRaDeviceRecord>
        get() = recordLiveData
    fun currentDevice() = liveRecord

    // The forms callers use: the latest (current) record, its connected device, the record lists.
    val instance get() = this
    /**
     * The property latestRecord already produces a JVM getter named getLatestRecord, so this
     * function needs a different JVM name to compile.
     */
    @JvmName("latestRecordOf") fun getLatestRecord() = latestRecord
    fun getCurrentRecord() = latestRecord
    /**
     * Uses setValue, so like postRecord it must run on the main thread.
     */
    fun setCurrentRecord(record: MiviRaDeviceRecord?) { recordLiveData.value = record }
    val connectedDevice get() = latestRecord?.connectedDev
    fun getRecords() = copyRecords()
    fun setRecords(records: ArrayList<MiviRaDeviceRecord>?) = setDeviceRecords(records)
    fun updateDevices(devices: List<MiviRaDevice>?) = refreshDeviceList(devices)
    fun findRecord(mac: String?) = findByMac(mac)
    fun findRecordByKey(sn: String?) = findBySn(sn)

    /**
     * Compares the two lists as sets of sn only, so order and duplicates are ignored and null
     * counts as empty: stored [A, B] against [B, A, A] gives true, while one empty and one
     * non-empty list gives false.
     */
    fun isSameDeviceList(src: List<MiviRaDevice>?): Boolean {
        val list0 = serverDevices
        val list1 = src ?: ArrayList<MiviRaDevice>()

        val isEmpty0 = list0.isEmpty()
        val isEmpty1 = list1.isEmpty()
        if (isEmpty0 && isEmpty1) return true
        if (isEmpty0 || isEmpty1) return false

        return list0.map { it.sn }.toSet() == list1.map { it.sn }.toSet()
    }

    /**
     * Returns true when the list was replaced; a comparison that throws counts as a change, so the
     * list is still replaced.
     */
    fun refreshDeviceList(src: List<MiviRaDevice>?): Boolean {
        val isSame = try {
            isSameDeviceList(src)
        } catch (e: Exception) {
            tag.log(Log.DEBUG, "compareDeviceList exception", e)
            false
        }
        if (isSame) {
            tag.log(Log.DEBUG, "从服务器上查到的设备列表 没有变化, 不需要更新")
            return false
        }
        tag.log(Log.DEBUG, "从服务器上查到的设备列表 发生变化, 刷新列表")
        serverDevices.clear()
        src?.let { serverDevices.addAll(it) }
        return true
    }

    fun postRecord(record: MiviRaDeviceRecord) {
        recordLiveData.value = record
    }

    fun setDeviceRecords(records: ArrayList<MiviRaDeviceRecord>?) {
        deviceRecords = records ?: ArrayList()
    }

    /**
     * Rebuilt on every call: each device goes through upsertDevice with 2, devices for which it
     * returns null are left out, and null or empty input gives an empty list.
     */
    fun toRecords(serverDevices: List<MiviRaDevice>?): List<MiviRaDeviceRecord> {
        if (serverDevices.isNullOrEmpty()) {
            return ArrayList()
        }
        val proxies = ArrayList<MiviRaDeviceRecordProxy>()
        for (device in serverDevices) {
            val proxy = DeviceRecordManager.instance.upsertDevice(device, 2)
            if (proxy != null) {
                proxies.add(proxy)
            }
        }
        val records = ArrayList<MiviRaDeviceRecord>()
        for (proxy in proxies) {
            records.add(proxy.miviraRecord)
        }
        return records
    }

    /**
     * Matches case-insensitively against each record's device mac; a record with no device
     * compares as empty and so never matches.
     */
    fun findByMac(mac: String?): MiviRaDeviceRecord? {
        if (mac.isNullOrEmpty()) return null
        for (record in deviceRecords) {
            val devMac = record.device?.mac ?: ""
            if (mac.equals(devMac, ignoreCase = true)) {
                return record
            }
        }
        return null
    }

    fun findBySn(sn: String?): MiviRaDeviceRecord? {
        if (sn.isNullOrEmpty()) return null
        for (record in deviceRecords) {
            val devSn = record.device?.sn ?: ""
            if (sn.equals(devSn, ignoreCase = true)) {
                return record
            }
        }
        return null
    }

    /**
     * Reads from the server device list, not from the list set by setDeviceRecords, so getRecords
     * and setRecords work on different lists.
     */
    fun copyRecords(): ArrayList<MiviRaDeviceRecord> {
        return ArrayList(toRecords(serverDevices))
    }

    fun removeDevice(device: MiviRaDevice) {
        val cache = serverDevices
        if (cache.isEmpty()) return
        // Removal depends on MiviRaDevice equality; the result is only logged.
        val result = cache.remove(device)
        tag.log(Log.DEBUG, "从ServerCache中移除 : ${device.mac} : $result : $device : after = $cache")
    }
}

/** The record cache under the names the helpers use. */
typealias DeviceCacheManager = MiviRaDeviceCache
typealias DeviceRecordCache = MiviRaDeviceCache
