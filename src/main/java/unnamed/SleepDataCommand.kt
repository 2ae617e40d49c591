package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * Asks the watch for last night's sleep; its answer reaches SleepDataListener. The command id
 * (0x0D) is not in the tree and was chosen here.
 */
object SleepDataCommand {
    const val CMD_ID: Byte = 0x0D
    val KEY = CommandKey(2, byteArrayOf(CMD_ID))

    fun create(): CommandBase<BaseParameter, CommonResponse> = CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CMD_ID))
}
