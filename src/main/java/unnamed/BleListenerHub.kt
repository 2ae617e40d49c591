/*
 * Passes custom commands received from devices to every registered BaseSettingCommand whose
 * commandFilter accepts them. Registering, unregistering and dispatching are all posted to a
 * Handler on the main looper. As a result, the receiver list is only touched on the main thread,
 * and each change takes effect in the order it was posted relative to the commands.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

typealias CustomCmdDispatcher = BleListenerHub

object BleListenerHub {
    private val logger = LogFactory.tag("MiviRaCustomCmdReceiver")
    /**
     * The callback returns false, so only the posted Runnables do any work here.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        false
    }
    private val receivers: MutableList<BaseSettingCommand> = ArrayList()
    private fun dispatchCustomCmd(customCmd: CustomCmd, device: BluetoothDevice) {
        for (receiver in receivers) {
            // An exception from one receiver is logged, and the remaining receivers still get the
            // command.
            try {
                // 判断命令是否匹配该接收器
                if (receiver.commandFilter.accepts(customCmd)) {
                    // 解析自定义命令
                    receiver.onCustomCmd(device, customCmd)
                }
            } catch (e: Exception) {
                logger.logError(Log.ERROR, "解析自定义命令异常", e)
            }
        }
    }
    private fun addReceiver(receiver: BaseSettingCommand) {
        receivers.add(receiver)
    }

    private fun removeReceiver(receiver: BaseSettingCommand?) {
        receivers.remove(receiver)
    }

    // 注册自定义命令接收器
    fun registerReceiver(receiver: BaseSettingCommand?) {
        if (receiver == null) return
        synchronized(this) {
            handler.post {
                // The duplicate check runs inside the posted block, so registering the same
                // receiver twice in quick succession still adds it only once.
                if (!receivers.contains(receiver)) {
                    addReceiver(receiver)
                }
            }
        }
    }

    // 取消注册自定义命令接收器
    fun unregisterReceiver(receiver: BaseSettingCommand?) {
        if (receiver != null) {
            synchronized(this) {
                handler.post { removeReceiver(receiver) }
            }
        }
    }
    /**
     * 将接收到的命令推送到接收器
     */
    fun postCustomCmd(device: BluetoothDevice, customCmd: CustomCmd) {
        // This returns at once. Receivers run later on the main thread, and only those whose
        // registration was posted before this command receive it.
        handler.post { dispatchCustomCmd(customCmd, device) }
    }
    fun dispatch(device: BluetoothDevice, customCmd: CustomCmd) = postCustomCmd(device, customCmd)
}
