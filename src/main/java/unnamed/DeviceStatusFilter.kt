/*
 * Accepts device records whose status equals the given one. A null record never matches.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class DeviceStatusFilter(val status: ConnectionStatus) :
    ItemFilter<MiviRaDeviceRecord> {
    override fun accepts(item: MiviRaDeviceRecord?): Boolean = item?.status == status
}
