/*
 * Builds and parses blood-sugar messages for a custom device protocol. The companion turns an
 * abnormal count, a single entry or a 24-slot day into byte payloads for CommandBuilder.
 * handleResponse reads the type in byte 1 of each reply: a watch query and a data range go to the
 * open hooks onWatchRequest and onDataRange, and types 1 to 3 are only logged as acknowledgements.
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

open class BloodSugarCommand :
    BaseSettingCommand(header) {

    override fun handleResponse(device: BluetoothDevice, customCmd: CustomCmd) {
        val rev = (customCmd.param as CustomParam).paramData
        LogFactory.tag("BloodSugar")
            .log(Log.DEBUG, "rev = ${ByteFormatter.format(rev)}")
        // Byte 1 of the payload selects the reply type, so the payload must hold at least two
        // bytes.
        val type = rev[1]
        when (type) {
            // 手表主动查询
            (-1).toByte() -> {
                LogFactory.tag("BloodSugar").log(Log.DEBUG, "手表端主动查询")
                onWatchRequest(device)
                return
            }

            (-2).toByte() -> {
                if (rev.size < 6) return // 数据长度不足
                // Bytes 2 to 5 are converted with toInt, which keeps the sign, so a raw 0xC8
                // reaches onDataRange as -56, not 200.
                val x = rev[2].toInt()
                val y = rev[3].toInt()
                val h = rev[4].toInt()
                val m = rev[5].toInt()
                onDataRange(device, x, y, h, m)
            }
        }

        // A type of -2 also reaches this check but matches none of 1, 2 or 3, so only
        // acknowledgements are logged here; type -1 has already returned.
        if (type == 1.toByte()
            || type == 2.toByte()
            || type == 3.toByte()
        ) {
            // 设置的时候有回复
            val status = rev.getOrNull(2)
            // A two-byte reply has no status byte and logs Null. For example, type 2 with status 1
            // logs the all-day description followed by success.
            val result = when (status) {
                null -> "Null"
                0.toByte() -> "failure"
                1.toByte() -> "success"
                else -> "unknown_${status}"
            }
            val desc = describeCommand(type)
            LogFactory.tag("BloodSugar")
                .log(Log.DEBUG, "$desc 收到响应 $result")
        }
    }

    private fun describeCommand(type: Byte): String {
        return when(type) {
            1.toByte() -> "设置单条数据"
            2.toByte() -> "设置全天数据"
            3.toByte() -> "设置异常数据数量"
            (-1).toByte() -> "手表主动查询数据"
            else -> "unknown_$type"
        }
    }

    open fun onWatchRequest(device: BluetoothDevice) {
        throw NullPointerException()
    }

    open fun onDataRange(device: BluetoothDevice, x: Int, y: Int, h: Int, m: Int) {

    }

    companion object {
        /**
         * The same 23 is written as byte 1 of every payload the builders below produce.
         */
        val commandCode = byteArrayOf(
            23,
        )
        val header = BaseSettingCommand.CommandKey(
            2, commandCode
        )

        fun buildAbnormalCountCmd(count: Byte): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf(
                -1,
                23,
                3,
                count,
            )
            LogFactory.tag("BloodSugar").log(Log.DEBUG, "设置血糖-异常数量 = ${ByteFormatter.format(data)}")
            return CommandBuilder.buildCustomCmd(data)
        }

        fun buildSingleDataCmd(year: Byte, month: Byte): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf(
                -1,
                23,
                1,
                year,
                month,
            )
            LogFactory.tag("BloodSugar").log(Log.DEBUG, "设置血糖-单条数据 = ${ByteFormatter.format(data)}")
            return CommandBuilder.buildCustomCmd(data)
        }

        fun buildAllDayDataCmd(values: ByteArray): CommandBase<BaseParameter, CommonResponse> {
            // 27 bytes: three header bytes (-1, 23, subtype 2) followed by 24 values at indices 3
            // to 26.
            val data = ByteArray(27)
            data[0] = -1
            data[1] = 23
            data[2] = 2

            // 不足 24 个时以 0 补齐
            val bps = if (values.size >= 24) {
                values
            } else {
                ByteArray(24) { values.getOrNull(it) ?: 0x00.toByte() }
            }
            // Exactly 24 values are copied, so an input of 30 keeps only its first 24, and an
            // input of 10 gets zeros at indices 10 to 23.
            System.arraycopy(bps, 0, data, 3, 24)

            LogFactory.tag("BloodSugar").log(Log.DEBUG, "设置血糖-全天数据 = ${ByteFormatter.format(data)}")
            return CommandBuilder.buildCustomCmd(data)
        }
    }
}
