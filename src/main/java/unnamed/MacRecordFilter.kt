/*
 * Record filter that accepts a record only when its device's MAC equals the configured one,
 * ignoring case.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * 记录Mac过滤器
 */
class MacRecordFilter(private val mac: String) : RecordFilter<MiviRaDeviceRecord> {
    override fun matches(t: MiviRaDeviceRecord?): Boolean {
        // An empty configured MAC rejects every record.
        if (mac.isEmpty()) return false
        if (t == null) return false
        val value = t.device
        val mac: String = value?.mac ?: ""
        return this.mac.equals(mac, ignoreCase = true)
    }
}
