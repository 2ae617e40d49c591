/*
 * Handles custom command 0x24 for watch reminders. The companion builds outgoing frames as 0xFF,
 * 0x24, an opcode, then a payload. The opcodes are 0x00 for query, 0x01 for add, 0x02 for update
 * and 0x03 for delete. `onReceive` reacts only to frames whose byte at index 1 equals the query
 * opcode. It then parses one `DateReminder` from the frame and merges it by uuid into the device's
 * reminder list, held in the record proxy's watch data.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder

open class ReminderCommandHandler : BaseSettingCommand(DEFAULT_KEY) {

    /**
     * The byte at index 1 is taken as the opcode. A frame shorter than two bytes is dropped before
     * anything is logged.
     */
    final override fun onReceive(device: BluetoothDevice, customCmd: CustomCmd) {
        val deviceId = device.address
        val param = customCmd.param as CustomParam
        val queryResultBytes = param.paramData
        val opCode = queryResultBytes.getOrNull(1) ?: return

        LogFactory.tag(CMD_TAG).log(Log.DEBUG, "提醒功能收到数据 : ${ByteFormatter.toHexString(queryResultBytes, "0x", ",")}")

        if (opCode == OP_QUERY) {
            // 查询 提醒
            handleReminderResponse(deviceId, queryResultBytes)
        }
    }

    private fun handleReminderResponse(deviceId: String, queryResultBytes: ByteArray) {
        LogFactory.tag(CMD_TAG).log(Log.DEBUG, "queryResultBytes : ${ByteFormatter.toHex(queryResultBytes)}")
        // Frame layout used below: index 2 is a non-empty flag, index 3 is the payload length, and
        // the payload starts at index 4. For example, a 9-byte frame with length 5 yields bytes 4
        // to 8.
        if (queryResultBytes.size < 4) {
            return
        }
        if (queryResultBytes[2] == 0x00.toByte()) {
            // 0x00 表示数据为空
            return
        }
        // 第四个字节：表示命令长度
        val cmdSzie = queryResultBytes[3].toInt()
        // `Byte.toInt()` is signed, so lengths above 127 become negative and are rejected. So are
        // lengths that run past the end of the frame.
        if (cmdSzie < 0 || cmdSzie > queryResultBytes.size - 4) {
            return
        }
        val bytes = ByteArray(cmdSzie)
        queryResultBytes.copyInto(bytes, 0, 4, cmdSzie + 4)
        // A payload that does not parse, or a device without a record proxy, ends the update with
        // the list unchanged.
        val newWearReminder = DateReminder.parse(bytes) ?: return
        // 更新到 手表数据里 List<NewWearReminder>
        val deviceProxy = DeviceRecordManager.instance.getRecordProxy(deviceId) ?: return

        val watchData = deviceProxy.watchData
        val remindersL = watchData.reminderListData
        val reminders = remindersL.value ?: ArrayList()
        // A reminder with the same uuid is removed before the new one is added. A replaced entry
        // therefore moves to the end of the list, and the list holds at most one entry per uuid.
        val oldDateReminder = reminders.find {
            it.uuid() == newWearReminder.uuid()
        }

        if (oldDateReminder != null) {
            reminders.remove(oldDateReminder)
        }

        reminders.add(newWearReminder)
        // Writing the list back also stores the fresh list created when the value was null.
        remindersL.value = reminders
    }

    companion object {
        val DEFAULT_KEY = BaseSettingCommand.CommandKey(2, byteArrayOf(0x24))

        /**
         * 查询改功能
         *
         * @return Cmd
         */
        fun createQueryCommand(): CommandBase<BaseParameter, CommonResponse> {
            // The query frame carries opcode 0x00 and no payload.
            return CommandBuilder.buildCustomCmd(
                byteArrayOf(
                    0xFF.toByte(), 0x24, 0x00
                )
            )
        }

        fun createAddCommand(newWearReminder: NewWearReminder): CommandBase<BaseParameter, CommonResponse> {
            return createCommand(newWearReminder, OP_ADD)
        }

        fun createDeleteCommand(uuid: String): CommandBase<BaseParameter, CommonResponse> {
            // The uuid string is encoded as UTF-8 and appended after the header. For example, "ab"
            // gives 0xFF, 0x24, 0x03, 0x61, 0x62.
            val uuidBytes = uuid.toByteArray()
            val customResultBytes = ByteArray(uuidBytes.size + 3)
            customResultBytes[0] = 0xFF.toByte()
            customResultBytes[1] = 0x24
            customResultBytes[2] = 0x03
            uuidBytes.copyInto(
                customResultBytes, 3, 0, uuidBytes.size
            )
            return CommandBuilder.buildCustomCmd(customResultBytes)
        }

        fun createUpdateCommand(newWearReminder: NewWearReminder): CommandBase<BaseParameter, CommonResponse> {
            return createCommand(newWearReminder, OP_UPDATE)
        }

        /**
         * Shared by add and update: the three header bytes come first, followed by the reminder's
         * formatted bytes.
         */
        private fun createCommand(newWearReminder: NewWearReminder, opCode: Byte): CommandBase<BaseParameter, CommonResponse> {
            val datareminderBytes = newWearReminder.format()
            val customResultBytes = ByteArray(datareminderBytes.size + 3)
            customResultBytes[0] = 0xFF.toByte()
            customResultBytes[1] = 0x24
            customResultBytes[2] = opCode
            datareminderBytes.copyInto(
                customResultBytes, 3, 0, datareminderBytes.size
            )

            return CommandBuilder.buildCustomCmd(customResultBytes)
        }
    }
}

/**
 * These file-private opcodes are used by the add and update builders and by the check on incoming
 * frames. The query and delete frames write their opcodes as literals.
 */
private const val OP_ADD: Byte = 0x01
private const val OP_UPDATE: Byte = 0x02
private const val OP_QUERY: Byte = 0x00
private const val CMD_TAG = "Reminder"
