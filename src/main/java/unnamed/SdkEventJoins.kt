package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.jieli.jl_rcsp.model.device.BatteryInfo
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp

/*
 * events: the places that hand the SDK's events to its event listener, SdkEventHandler.
 * - The watch's alarm rings and stops, the sport it starts, and its battery level (the RCSP link's events):
 *   SdkWatchEvents, registered when MiviRaDeviceManager starts.
 * - A removed watch: MiviRaDeviceManager.removeDevice tells its listeners (SdkEventHandler first).
 * - A finished weather push: WeatherSyncScheduler's task ends with SdkEventHandler.onSync.
 * - The server's geofence alarms: WebSocketClient -> GeofencePublisher -> the topic manager.
 */

/**
 * The watch's events as the RCSP link reports them: an alarm ring shows the alarm dialog, a stop
 * closes it; a sport the watch starts opens the live session page; a new battery level goes to the watch's live battery, which the device page shows.
 */
object SdkWatchEvents : OnRcspEventListener() {
    private val watchManager get() = WatchManager.getInstance()

    fun register() = watchManager.registerOnRcspEventListener(this)

    override fun onAlarmNotify(device: BluetoothDevice?, alarm: AlarmBean?) =
        SdkEventHandler.onAlarmCleared(RTCOpImpl(watchManager), device, alarm)

    override fun onAlarmStop(device: BluetoothDevice?, alarm: AlarmBean?) =
        SdkEventHandler.onAlarmSet(RTCOpImpl(watchManager), device, alarm)

    override fun onSportsState(device: BluetoothDevice?, sportType: Int) = SdkEventHandler.onStatusChanged(sportType)

    override fun onBatteryChange(device: BluetoothDevice?, batteryInfo: BatteryInfo?) {
        SdkCore.core.watchDataViewModel.updateBatteryRealtime(device?.address ?: return, batteryInfo?.battery ?: return)
    }
}

/** The app-wide topic manager (App.getTopicManager()): a topic's message goes to the SDK's event listener. */
object TopicManager {
    fun publish(topicName: String, message: GeofenceWebSocketResp) = SdkEventHandler.onGeofenceEvent(topicName, message)
}

fun SdkCore.SdkCoreCompanion.getTopicManager() = TopicManager

/** The delay SdkEventHandler.onSync draws for the next weather push, from a seed. */
object SeededRandom {
    fun create(seed: Long) = java.util.Random(seed)
}

// SdkEventHandler's forms of the session view model's and SportUtils' members.
/** After the watch asks for a restart, the cached watch data (faces, API answers) is read again. */
fun UserSessionViewModel.reset() = scheduleClearCaches()
/** The SDK's sport progress (steps, kcal) updates the ongoing sport notification. */
fun UserSessionViewModel.updateProgress(step: Int, kcal: Int) = updateSportNotification(step, kcal)
val SportUtils.isActive: Boolean get() = isActive()
fun SportUtils.logger() = tag
