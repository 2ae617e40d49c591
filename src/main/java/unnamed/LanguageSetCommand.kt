package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * The watch-language command (LanguageSetViewModel's CommandFactory): the phone sends
 * {0xFF, CMD_ID, language index}; the watch answers {CMD_ID, type, result}, result 0 when set.
 */
open class LanguageSetCommand : BaseSettingCommand(CommandKey(2, byteArrayOf(CMD_ID))) {
    override fun onCustomCommand(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        if (data.size >= 3) onResult(data[1], data[2])
    }

    /** The watch's answer: its type byte and result (0 set). */
    open fun onResult(type: Byte, result: Byte) {}

    companion object {
        const val CMD_ID: Byte = 0x3A

        fun createCommand(index: Int): CommandBase<BaseParameter, CommonResponse> =
            CommandBuilder.buildCustomCmd(byteArrayOf(-1, CMD_ID, index.toByte()))
    }
}
