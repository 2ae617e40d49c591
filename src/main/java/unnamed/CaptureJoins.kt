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

/**
 * AndroidX's ActivityResultContract under its shrunk names: a = createIntent, b = getSynchronousResult
 * (its result class a), c = parseResult.
 */
abstract class n8<I, O> : androidx.activity.result.contract.ActivityResultContract<I, O>() {
    abstract fun a(context: android.content.Context, input: I): android.content.Intent
    open fun b(context: android.content.Context, input: I): a<O>? = null
    abstract fun c(resultCode: Int, intent: android.content.Intent?): O

    final override fun createIntent(context: android.content.Context, input: I) = a(context, input)
    final override fun getSynchronousResult(context: android.content.Context, input: I) =
        b(context, input)?.let { SynchronousResult(it.value) }
    final override fun parseResult(resultCode: Int, intent: android.content.Intent?) = c(resultCode, intent)

    class a<T>(val value: T)
}
