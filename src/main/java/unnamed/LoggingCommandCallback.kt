package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse

typealias SyncDataCallback = LoggingCommandCallback

/** Logs the watch's reply to a command sent under the given description. */
class LoggingCommandCallback(private val desc: String) : RcspCommandCallback<CommandBase<BaseParameter, CommonResponse>> {
    override fun onCommandResponse(device: BluetoothDevice?, cmd: CommandBase<BaseParameter, CommonResponse>?) {
        LogFactory.tag("MiviRaCustomCmdSender").log(Log.DEBUG, "$desc 回复 : ${device?.address} : $cmd")
    }

    override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
        LogFactory.tag("MiviRaCustomCmdSender").log(Log.DEBUG, "$desc 异常 : ${device?.address} : $error")
    }
}
