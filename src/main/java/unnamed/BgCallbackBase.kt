package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.bmp_convert.BmpConvert
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * Waits for the watch's answer to the set-background command: {0x25, 0} is done, any other
 * result failed.
 */
open class BgCallbackBase : BaseSettingCommand(KEY) {

    override fun onCustomCommand(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        onResult(data.size > 1 && data[1].toInt() == 0)
    }

    open fun onResult(success: Boolean) {}

    companion object {
        private const val CMD_ID: Byte = 0x25
        private val KEY = CommandKey(2, byteArrayOf(CMD_ID))

        /** {0xFF, 0x25, uuid, path}: the face with the uuid shows the background file (path without "/"). */
        fun buildCommand(uuid: String, bgPath: String): CommandBase<BaseParameter, CommonResponse> =
            CommandBuilder.buildCustomCmd(CommandKey.packItems(byteArrayOf(-1, CMD_ID), listOf(uuid, bgPath)))
    }
}

/**
 * The picture format (BmpConvert mode) each watch SDK type shows its backgrounds in; null where
 * the watch takes no custom background. SettingModeMapper is the same.
 */
object SdkTypeMapper {
    private val modes = mapOf(1 to BmpConvert.TYPE_RGB_565, 2 to BmpConvert.TYPE_ARGB_8888)

    fun sdkTypeToSettingCode(sdkType: Int): Int? = modes[sdkType]
    fun mapSettingCode(code: Int) = sdkTypeToSettingCode(code)
}

typealias SettingModeMapper = SdkTypeMapper
