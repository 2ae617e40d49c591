package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse

/** A command's reply callback that logs the reply under desc (LoggingCommandCallback); pages extend it. */
open class RcspCommandCallback(desc: String) : com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback<CommandBase<BaseParameter, CommonResponse>> {
    private val log = LoggingCommandCallback(desc)

    override fun onCommandResponse(device: BluetoothDevice?, cmd: CommandBase<BaseParameter, CommonResponse>) = log.onCommandResponse(device, cmd)

    override fun onErrCode(device: BluetoothDevice?, error: BaseError?) = log.onErrCode(device, error)
}
