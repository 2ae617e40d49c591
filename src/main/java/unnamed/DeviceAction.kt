package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/** The device page's action grid: each action opens its page, dialog or watch command (AbstractDevice.handleAction). */
enum class DeviceAction {
    Health, FindWatch, Alarm, Schedule, NotifyMessage, Stock, FactoryRecovery, BackgroundProtect, More, OTA,
    DeleteWatch, Capture, MapNavigation, Wallet, CardHolder, ChatAI, TranslateAI, Contacts, GeoFence
}

/** One cell of the action grid. */
class ItemAction(val action: DeviceAction, val title: Int)

/** Told when a cell of the action grid is tapped. */
interface ActionListener {
    fun onAction(item: ItemAction)
}

/** The watch's find-watch command: {0xFF, 0x02, 1} starts the watch ringing, {0xFF, 0x02, 0} stops it. */
fun CustomCommand.Companion.findWatch(start: Boolean): CommandBase<BaseParameter, CommonResponse> =
    CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x02, if (start) 1 else 0))

/** The watch's factory-reset command {0xFF, 0x0F}. */
object FactoryResetCommand {
    fun create(): CommandBase<BaseParameter, CommonResponse> = CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x0F))
}

/** The device page's messages from its view model. */
sealed class DeviceMessage {
    object Idle : DeviceMessage()
    object Busy : DeviceMessage()
    class Failure(val code: Int, val message: String?) : DeviceMessage()
}
