/*
 * Callback interface for device events: resets, received records, alarms set or cleared through an
 * RTC operation, status and progress updates, geofence messages and device-list changes. Every
 * method has an empty default body, so an implementer overrides only the callbacks it needs and
 * ignores the rest.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp

interface DeviceEventListener {
    fun onReset() {}

    fun onRecordReceived(record: MiviRaDeviceRecord?) {}

    /**
     * All three arguments are nullable, so an override must cope with a missing operation, device
     * or alarm.
     */
    fun onAlarmSet(
        rtcOp: RTCOpImpl?,
        device: BluetoothDevice?,
        alarm: AlarmBean?
    ) {}

    fun onAlarmCleared(
        rtcOp: RTCOpImpl?,
        device: BluetoothDevice?,
        alarm: AlarmBean?
    ) {}

    fun onStatusChanged(status: Int) {}

    fun onSync() {}

    fun onProgress(progress: Int, max: Int, extra: Int) {}

    fun onGeofenceEvent(eventType: String, message: GeofenceWebSocketResp) {}

    // The device-record events MiviRaDeviceManager dispatches to the same listeners.
    fun onDeviceAdded(record: MiviRaDeviceRecord?) {}
    fun onConnectionStateChanged(record: MiviRaDeviceRecord?, status: ConnectionStatus) {}
    fun onDeviceEvent(event: DeviceEvent?) {}
    fun onDeviceListChanged() {}
    fun onRefresh() {}
    fun onAddDeviceFailed(record: MiviRaDeviceRecord?, reason: ResultCode) {}
}
