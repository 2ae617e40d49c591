package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * Sets the watch's daily step goal: the goal as two big-endian bytes. The command id (0x0E) is not
 * in the tree and was chosen here.
 */
object StepGoalCommand {
    const val CMD_ID: Byte = 0x0E

    fun create(stepGoal: Int): CommandBase<BaseParameter, CommonResponse> =
        CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CMD_ID, (stepGoal shr 8).toByte(), stepGoal.toByte()))
}
