/*
 * Two kinds of device event, each carrying a device record; the firmware kind adds a boolean flag,
 * and companion functions build each kind.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

sealed class DeviceEvent {
    data class FirmwareVersion(val record: MiviRaDeviceRecord, val mustFlag: Boolean) :
        DeviceEvent()

    data class Battery(val record: MiviRaDeviceRecord) : DeviceEvent()

    companion object {
        // The names MiviRaDeviceManager builds them by.
        fun FirmwareVersionEvent(record: MiviRaDeviceRecord, mustFlag: Boolean) = FirmwareVersion(record, mustFlag)
        fun BatteryEvent(record: MiviRaDeviceRecord) = Battery(record)
    }
}
