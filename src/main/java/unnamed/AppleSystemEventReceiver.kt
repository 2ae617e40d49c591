package unnamed

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.SdkCore

/**
 * The watch's camera shutter: a request queues its time and tells the camera screen
 * ("action_new_capture"); the phone answers with the photo result. The command id (0x26) is not
 * in the tree and was chosen here.
 */
class AppleSystemEventReceiver : BaseSettingCommand(CommandKey(2, byteArrayOf(CMD_ID))) {

    override fun onCustomCmd(device: BluetoothDevice, customCmd: CustomCmd) {
        LogFactory.tag("DebugCapture").log(Log.DEBUG, "手表请求拍照 : ${device.address}")
        CaptureQueue.getPendingTimes().push(System.currentTimeMillis())
        val context = SdkCore.getSharedInstance().application
        BroadcastHub.getInstance(context).sendBroadcast(Intent("action_new_capture"))
    }

    companion object {
        private const val CMD_ID: Byte = 0x26

        /** 0 the photo was taken, 3 it failed. */
        fun describe(reason: Byte): String = when (reason.toInt()) {
            0 -> "success"
            3 -> "failure"
            else -> "reason_$reason"
        }

        /** The photo result for the watch: 0xFF, the id, then the reason. */
        fun toData(reason: Byte): CommandBase<BaseParameter, CommonResponse> =
            CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CMD_ID, reason))
    }
}
