package unnamed

import android.bluetooth.BluetoothDevice
import com.mivira.sdk.bean.device.HealthSettingValue

/** The sedentary reminder's command (id 29, HealthSettingCommand) as the health options use it. */
abstract class SedentaryCommand : HealthSettingCommand() {
    abstract fun notifyStatus(device: BluetoothDevice, value: HealthSettingValue)

    override fun sendHealthSetting(device: BluetoothDevice, value: HealthSettingValue) = notifyStatus(device, value)

    companion object {
        fun buildQuery() = buildQueryCommand()
        fun buildSetting(status: SettingStatus, startHour: Int, startMin: Int, endHour: Int, endMin: Int, period: Int) =
            buildSettingCommand(status, startHour, startMin, endHour, endMin, period)
    }
}
