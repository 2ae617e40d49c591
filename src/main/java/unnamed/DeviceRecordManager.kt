/*
 * Keeps one process-wide registry of device record proxies keyed by Bluetooth MAC, plus a separate
 * map from MAC to display name. upsertDevice creates a proxy holding a copy of the device the
 * first time a MAC is seen, and after that merges selected fields depending on the source type.
 * Lookups work by MAC directly or by a linear scan over serial numbers.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.device.MiviRaDeviceRecordProxy
import com.mivira.sdk.bean.device.WatchData

object DeviceRecordManager {
    val instance get() = this
    @JvmField
    val macNames = HashMap<String, String>()
    @JvmField
    val proxies: MutableMap<String, MiviRaDeviceRecordProxy> = LinkedHashMap()

    fun getRecordProxy(mac: String?): MiviRaDeviceRecordProxy? {
        return if (mac == null || StringUtils.isBlank(mac)) {
            null
        } else proxies[mac]
    }

    fun findProxyBySn(sn: String?): MiviRaDeviceRecordProxy? {
        var proxy: MiviRaDeviceRecordProxy? = null
        // A null or empty serial returns null without scanning.
        if (sn != null && sn.length != 0) {
            for (proxy2 in proxies.values) {
                if (proxy2.miviraRecord.device.sn == sn) {
                    proxy = proxy2
                    break
                }
            }
        }
        return proxy
    }

    fun copyDevice(device: MiviRaDevice): MiviRaDevice {
        return device.copy()
    }

    /**
     * An invalid MAC returns null and stores nothing. A new MAC stores a copy of the device, so
     * later changes to the caller's object do not reach the record, and the source is set only at
     * creation. For an existing MAC, type 1 merges model, version, vid and validity, type 2 merges
     * type, type name, uuid and image, and any other type merges nothing.
     */
    fun upsertDevice(miviRaDevice: MiviRaDevice, type: Int): MiviRaDeviceRecordProxy? {
        val mac = miviRaDevice.mac
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return null
        }
        val proxy = proxies[mac]
        if (proxy == null) {
            val newProxy = MiviRaDeviceRecordProxy()
            val copy = copyDevice(miviRaDevice)
            val record = MiviRaDeviceRecord(copy)
            record.source = type
            newProxy.miviraRecord = record
            newProxy.watchData = WatchData()
            proxies[mac] = newProxy
            return newProxy
        }
        val record = proxy.miviraRecord
        val existedDevice = record.device
        when (type) {
            1 -> {
                existedDevice.deviceModel = miviRaDevice.deviceModel
                existedDevice.appVersion = miviRaDevice.appVersion
                existedDevice.appVersionCode = miviRaDevice.appVersionCode
                existedDevice.vid = miviRaDevice.vid
                existedDevice.isValid = miviRaDevice.isValid
            }
            2 -> {
                existedDevice.deviceType = miviRaDevice.deviceType
                existedDevice.deviceTypeName = miviRaDevice.deviceTypeName
                existedDevice.uuidStr = miviRaDevice.uuidStr
                existedDevice.imgUrl = miviRaDevice.imgUrl
                // The stored name is replaced only while it is null, empty or exactly "Watch".
                if (existedDevice.deviceName == null || existedDevice.deviceName.length == 0 || existedDevice.deviceName == "Watch") {
                    existedDevice.deviceName = miviRaDevice.deviceName
                }
            }
        }
        // The serial number is filled only once: a non-blank stored serial is kept, and a blank
        // incoming serial is ignored.
        val sn = existedDevice.sn
        if (sn != null && !StringUtils.isBlank(sn)) {
            return proxy
        }
        val incomingSn = miviRaDevice.sn
        if (incomingSn == null || StringUtils.isBlank(incomingSn)) {
            return proxy
        }
        existedDevice.sn = miviRaDevice.sn
        return proxy
    }

    fun getDeviceName(mac: String): String {
        val name = macNames[mac]
        // An unknown MAC yields an empty string.
        return name ?: ""
    }

    fun setDeviceName(mac: String, name: String) {
        macNames[mac] = name
    }
}
