package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.bean.device.HealthSettingValue

/**
 * The drink-water reminder's command: the sedentary reminder's layout (HealthSettingCommand) under
 * its own id.
 */
abstract class DrinkWaterCommand : BaseSettingCommand(CommandKey(1, byteArrayOf(CMD_ID))) {
    private val parser = object : HealthSettingCommand() {
        override fun sendHealthSetting(device: BluetoothDevice, value: HealthSettingValue) = notifyStatus(device, value)
    }

    abstract fun notifyStatus(device: BluetoothDevice, value: HealthSettingValue)

    override fun onCustomCommand(device: BluetoothDevice, customCmd: CustomCmd) = parser.onCustomCommand(device, customCmd)

    companion object {
        const val CMD_ID: Byte = 30

        fun buildQuery() = CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CMD_ID, 3))

        fun buildSetting(status: SettingStatus, startHour: Int, startMin: Int, endHour: Int, endMin: Int, period: Int) =
            CommandBuilder.buildCustomCmd(
                (HealthSettingCommand.buildSettingCommand(status, startHour, startMin, endHour, endMin, period).param as CustomParam)
                    .paramData.copyOf().also { it[1] = CMD_ID }
            )
    }
}
