package unnamed

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.jieli.jl_rcsp.impl.RcspOpImpl
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.jieli.jl_rcsp.model.device.DeviceInfo

// The names the alarm pages use: the watch link of DeviceViewModel, callbacks, formatting.

/** The link to the watch (the shared WatchManager). */
val DeviceViewModel.rcspOp: RcspOpImpl get() = WatchManager.getInstance()

/** The connected watch, else null. */
fun DeviceViewModel.currentDevice(): BluetoothDevice? = rcspOp.connectedDevice

/** The watch's device information while it is the connected one, else null. */
fun DeviceViewModel.deviceInfo(device: BluetoothDevice?): DeviceInfo? =
    if (device != null && device == rcspOp.connectedDevice) rcspOp.deviceInfo else null

fun <T> ValueCallback<T>.onResult(value: T?) = accept(value)

fun TimeFormatter.Companion.padTwoDigits(value: Byte) = CommonUtils.padTwoDigits(value.toInt())

/** The alarm's name as the app names new alarms: the app's label. */
object AppNameProvider {
    fun getName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}

val ChartSettings.provider get() = AppNameProvider

/** An alarm's second line in the list: its bell. */
object AlarmDescriptionFormatter {
    fun format(context: Context, alarm: AlarmBean): String =
        context.getString(R.string.alarm_bell_line, alarm.bellName ?: "")
}
