/*
 * Receives custom Bluetooth commands under commandKey and reads two bytes of the parameter data.
 * It sends the offset byte to the handler that matches the type byte.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

open class CustomParamHandler : BaseSettingCommand(commandKey) {

    final override fun onCommand(device: BluetoothDevice, customCmd: CustomCmd) {
        val param = customCmd.param?: return
        val paramBytes = param.paramData ?: return
        // Index 1 holds the type and index 2 the offset. Data shorter than three bytes, or a
        // missing param, ends the call quietly.
        val paramType = paramBytes.getOrNull(1)?:return
        val offset = paramBytes.getOrNull(2)?:return

        // Types other than 1, 2 or 3 are ignored.
        when(paramType){
            1.toByte() -> onType1(offset.toInt())
            2.toByte() -> onType2(offset.toInt())
            3.toByte() -> onType3(offset.toInt())
        }
    }

    // subclasses override this
    open fun onType1(value: Int){
        throw NullPointerException()
    }

    open fun onType2(value: Int){

    }

    open fun onType3(value: Int){

    }

    companion object {
        private val keyBytes: ByteArray = byteArrayOf('.'.code.toByte())
        val commandKey: BaseSettingCommand.CommandKey = BaseSettingCommand.CommandKey(3, keyBytes)
    }
}
