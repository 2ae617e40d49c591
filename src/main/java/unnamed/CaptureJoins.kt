package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/** The camera pages' logger. */
typealias LogUtil = Logger

/**
 * The camera page's commands to the watch: 0xFF, the camera id (0x26, as AppleSystemEventReceiver's
 * shutter), then 1 when the phone's camera page opens. The sub-code was chosen here.
 */
object CommandOptions {
    fun create(): CommandBase<BaseParameter, CommonResponse> =
        CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x26, 1, 1))
}

/** What CameraFragment sends as "关闭摄像头页面" when the page closes: the same command with 0. */
object UserInfoProvider {
    fun getUserInfo(): CommandBase<BaseParameter, CommonResponse> =
        CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x26, 1, 0))
}
