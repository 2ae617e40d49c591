/*
 * Handles battery reports arriving from a Bluetooth device as custom commands. The level is read
 * from the payload, logged with the device MAC, stored in the shared watch data view model, and
 * then handed to onBatteryLevel for subclasses to react to. The companion holds the key passed to
 * the base class and builds the outgoing custom command.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.SdkCore

open class BatteryCommand : BaseSettingCommand(commandType) {
    final override fun onBatteryCmdReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val param = customCmd.param as CustomParam
        val paramData = param.paramData
        // The byte at index 2 is taken as the level, e.g. a payload ending 0x50 at that index
        // yields 80.
        val battery = paramData[2]
        val mac = device.address
        val logger = LogFactory.create("HealthData")
        logger.log(Log.INFO, "[mac=" + mac + "]" + "获取到的电量 = " + battery.toInt())
        val watchDataViewModel = SdkCore.core.watchDataViewModel

        watchDataViewModel.updateBatteryRealtime(mac, battery.toInt())
        // The view model is updated first, so an override runs after the new level is stored.
        onBatteryLevel(device, battery.toInt())
    }

    open fun onBatteryLevel(device: BluetoothDevice, level: Int) {}

    companion object {
        val commandBytes = byteArrayOf(0x04)
        val commandType = CommandKey(3, commandBytes)

        /**
         * Simply delegates to buildCommand.
         */
        fun create() = buildCommand()
        fun buildCommand() : CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf(-1, 0x04))
        }
    }
}
