/*
 * Models a device link as one of three states, each pairing a fixed ConnectState with an optional
 * device record. Only the disconnected state also carries a MAC string and an error code.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

sealed class DeviceConnection(
    val status: ConnectState,
    val record: MiviRaDeviceRecord?
) {
    class Disconnected(
        val mac: String,
        record: MiviRaDeviceRecord?,
        val errorCode: Int
    ) : DeviceConnection(ConnectState.Disconnect, record)

    class Connecting(record: MiviRaDeviceRecord?) : DeviceConnection(ConnectState.Connecting, record)

    class Connected(record: MiviRaDeviceRecord?) : DeviceConnection(ConnectState.OK, record)
}
