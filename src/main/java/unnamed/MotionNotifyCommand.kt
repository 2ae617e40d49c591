/*
 * Handles a custom command that the watch sends on its own to ask for a data update, and builds
 * the outgoing command that carries an address. An incoming frame with flag 0 at index 1 starts a
 * SyncCommandTask through CommandDispatcher.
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

/**
 * 手表主动请求更新数据的指令
 */
open class MotionNotifyCommand : BaseSettingCommand(COMMAND_INFO) {
    
    companion object {
        val PREFIX = byteArrayOf(0x30)
        val COMMAND_INFO = CommandKey(2, PREFIX)

        /**
         * 构建携带地址数据的自定义指令
         */
        fun buildAddressCommand(address: String): CommandBase<BaseParameter, CommonResponse> {
            // toByteArray encodes as UTF-8, so a non-ASCII character takes several bytes.
            val addressBytes = address.toByteArray()
            // The layout is four header bytes and then the address: 0xFF, 0x30, 1, the address
            // length, the bytes; "AB" gives 6 bytes ending 2, 'A', 'B'.
            val paramData = ByteArray(4 + addressBytes.size)
            paramData[0] = (-1).toByte()
            paramData[1] = 0x30
            paramData[2] = 1
            // The length is stored in one byte, so an address longer than 127 bytes wraps to a
            // negative value.
            paramData[3] = addressBytes.size.toByte()
            System.arraycopy(addressBytes, 0, paramData, 4, addressBytes.size)
            return CommandBuilder.buildCustomCmd(paramData)
        }
    }

    override fun onCommandReceived(device: BluetoothDevice, cmd: CustomCmd) {
        val param = cmd.param as CustomParam
        val paramData = param.getParamData()
        // A frame with fewer than two bytes is ignored; only flag 0 starts a sync, and other
        // values do nothing.
        val varietyFlag = paramData.getOrNull(1) ?: return
        if (varietyFlag.toInt() == 0) {
            LogFactory.tag("GaodeLocation").log(Log.DEBUG, "手表主动请求更新数据")
            CommandDispatcher.instance.execute(SyncCommandTask(CommandDispatcher.instance))

        }
    }
}
