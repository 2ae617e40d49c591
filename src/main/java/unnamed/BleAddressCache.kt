/*
 * Tracks BLE devices seen during scanning in two maps: one links an address to the address the
 * same device advertises while in OTA mode, the other keeps the advertised name for each address.
 * onDeviceScanned fills both maps from each scan result, and resolveMac and getCachedName read
 * them. The OTA map is a plain HashMap that is read and changed without locking, while the name
 * cache is a ConcurrentHashMap.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import java.util.concurrent.ConcurrentHashMap

internal object BleAddressCache {

    /**
     * 维护OTA设备的原MAC地址和OTA之后的MAC地址对应关系，KEY：OTA之前的地址，Value：OTA之后的地址
     */
    val otaMacMap = HashMap<String, String>()

    /**
     * 缓存BLE设备地址和名字的对应关系，KEY：MAC地址，Value：设备名
     * 使用线程安全的ConcurrentHashMap
     */
    private val nameCache = ConcurrentHashMap<String, String>()


    fun resolveMac(deviceMac: String): String {
        val otaMac = otaMacMap[deviceMac]
        // A recorded, non-empty OTA address wins over the input. For example, with "A" mapped to
        // "B", the call returns "B", and an unmapped "A" returns "A".
        return if (otaMac.isNullOrEmpty()) deviceMac else otaMac
    }

    fun getCachedName(address: String?): String {
        // A null or empty address returns "" without a lookup, and so does an address that has no
        // cached name.
        return if (address.isNullOrEmpty()) "" else nameCache[address] ?: ""
    }

    /**
     * @param device  BLE设备
     * @param message 扫描到设备时的广播包
     */
    fun onDeviceScanned(device: BluetoothDevice?, message: BleScanMessage?) {
        if (null == device || null == message) return
        val deviceMac = device.address
        // 已开始OTA升级
        if (message.isOTA) {
            val otaMac = message.otaBleAddress
            // This replaces any earlier OTA address for the same device. The early return means
            // that broadcasts in OTA mode never update the name cache.
            otaMacMap[deviceMac] = otaMac
            LogFactory.tag("OTA/Discovery").log(Log.INFO, "onBtDiscovery isOTA, deviceMac = $deviceMac, otaMac = $otaMac")
            return
        }

        try {
            // When a device is seen in normal mode under an address that some entry stores as its
            // OTA address, every such entry is dropped, with the comparison ignoring case. Keys
            // are collected first and removed afterwards, so the map is not changed while it is
            // being iterated.
            val sameOTAMacs = mutableListOf<String>()
            for ((key, value) in otaMacMap) {
                if (deviceMac.equals(value, ignoreCase = true)) {
                    sameOTAMacs.add(key)
                }
            }
            for (s in sameOTAMacs) {
                otaMacMap.remove(s)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val name = BleMessageCodec.extractName(message)
            // A null name leaves any name cached earlier for this address in place.
            if (name != null) {
                nameCache[deviceMac] = name
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
