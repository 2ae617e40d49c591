package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

typealias SettingStatus = BaseSettingCommand.SettingStatus
typealias CommandKey = BaseSettingCommand.CommandKey

/**
 * A receiver of the watch's custom commands: BleListenerHub hands it each command its key accepts
 * through onCustomCmd. Receivers override that hook under one of the names it forwards to.
 */
abstract class BaseSettingCommand(key: CommandKey?) {
    val commandFilter: CommandKey = key ?: CommandKey(0, ByteArray(0))

    open fun onCustomCmd(device: BluetoothDevice, customCmd: CustomCmd) {
        onCustomCommand(device, customCmd); onReceive(device, customCmd); handleResponse(device, customCmd); handleCommand(device, customCmd)
        onCommandReceived(device, customCmd); onCommand(device, customCmd); onBatteryCmdReceived(device, customCmd)
    }
    open fun onCustomCommand(device: BluetoothDevice, customCmd: CustomCmd) {}
    open fun onReceive(device: BluetoothDevice, customCmd: CustomCmd) {}
    open fun handleResponse(device: BluetoothDevice, customCmd: CustomCmd) {}
    open fun handleCommand(device: BluetoothDevice, customCmd: CustomCmd) {}
    open fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {}
    open fun onCommand(device: BluetoothDevice, customCmd: CustomCmd) {}
    open fun onBatteryCmdReceived(device: BluetoothDevice, customCmd: CustomCmd) {}

    /** Which custom commands a receiver takes: those whose data starts with the prefix (the command id). */
    class CommandKey(val kind: Int, private val prefix: ByteArray) {
        fun accepts(customCmd: CustomCmd): Boolean {
            val data = customCmd.param?.paramData ?: return false
            return prefix.isNotEmpty() && data.size >= prefix.size && prefix.indices.all { data[it] == prefix[it] }
        }

        companion object {
            /** The head, then each item as a length byte and its UTF-8 bytes. */
            fun packItems(head: ByteArray, items: List<String>): ByteArray {
                val out = java.io.ByteArrayOutputStream()
                out.write(head)
                for (item in items) {
                    val bytes = item.toByteArray()
                    out.write(bytes.size)
                    out.write(bytes)
                }
                return out.toByteArray()
            }

            /** The item at pos (a length byte, then its bytes) and the position after it. */
            fun readItem(data: ByteArray, pos: Int): Pair<ByteArray, Int> {
                val length = data[pos].toInt() and 0xFF
                return Pair(data.copyOfRange(pos + 1, pos + 1 + length), pos + 1 + length)
            }
        }
    }

    /** A watch reminder's switch: off, all day, or within a time range. */
    enum class SettingStatus(val value: Int) {
        Close(0), AllDay(1), CustomTime(2);

        val code: Int get() = value

        companion object {
            fun fromValue(value: Int): SettingStatus? = entries.firstOrNull { it.value == value }
            fun fromValue(value: Byte): SettingStatus? = fromValue(value.toInt())
        }
    }
}
