/*
 * Pairs a device record with its Bluetooth connection status.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

data class DeviceConnectionState(
    val record: MiviRaDeviceRecord,
    val btConnection: ConnectionStatus
)
