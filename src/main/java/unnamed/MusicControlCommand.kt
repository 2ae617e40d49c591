/*
 * Builds and handles the custom Bluetooth command used for music control. buildCommand wraps an
 * action byte in a three-byte custom frame: 0xFF, then the command's apostrophe character code,
 * then the action. handleCommand logs an incoming payload from the device and dispatches on its
 * second byte to MusicController.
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

class MusicControlCommand : BaseSettingCommand(commandType) {
    companion object {
        private val logger = Logger.tag("MusicControl")
        /**
         * The key's byte array holds the same apostrophe character code that buildCommand puts at
         * index 1 of its frame.
         */
        private val commandType = CommandKey(1, byteArrayOf('\''.code.toByte()))

        fun buildCommand(byte: Byte): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(
                byteArrayOf(
                    0xFF.toByte(),
                    '\''.code.toByte(),
                    byte
                )
            )
        }
    }

    override fun handleCommand(device: BluetoothDevice, customCmd: CustomCmd) {
        val b = (customCmd.param as CustomParam).paramData
            .apply {
                logger.log(Log.DEBUG, "收到手表命令 : ${device.address} : ${format(this)}")
            }

        // Codes 1 to 6 map to play, pause, previous, next, volume up and volume down. A payload
        // shorter than two bytes, or any other code, does nothing.
        when (b.getOrNull(1)) {
            1.toByte() -> MusicController.play()
            2.toByte() -> MusicController.pause()
            3.toByte() -> MusicController.previous()
            4.toByte() -> MusicController.next()
            5.toByte() -> MusicController.volumeUp()
            6.toByte() -> MusicController.volumeDown()
        }
    }

}
