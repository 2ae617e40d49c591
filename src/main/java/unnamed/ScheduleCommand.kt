/*
 * Converts schedules between CalendarScheduleConfig objects and the byte frames of one custom
 * command. Incoming data goes from onReceive to parseSchedules, which splits the payload into
 * length-prefixed records, then through parseConfigSafe and parseConfig for each record, and the
 * decoded list ends in onScheduleList, which subclasses override. Outgoing query, add, update and
 * delete frames all start with 0xFF 0x2F plus an operation byte, and add and update append the
 * record built by toBytes.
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
import com.mivira.sdk.bean.schedule.CalendarScheduleConfig
import com.mivira.sdk.bean.schedule.ScheduleEvent
import com.mivira.sdk.bean.schedule.ScheduleImportance
import com.mivira.sdk.bean.schedule.ScheduleRepeatCountMode
import com.mivira.sdk.bean.schedule.ScheduleRepeatMode

import java.util.ArrayList
import java.util.Calendar

open class ScheduleCommand : BaseSettingCommand(SCHEDULE_COMMAND) {
    /**
     * Byte 1 is the operation type; only 0 is parsed, and a payload shorter than two bytes returns
     * before anything is logged.
     */
    final override fun onReceive(device: BluetoothDevice, customCmd: CustomCmd) {
        val address: String = device.address
        val paramData: ByteArray = (customCmd.param as CustomParam).paramData
        val opType = paramData.getOrNull(1) ?: return
        val tag = "Schedule"
        Logger2.getLogger(tag).log(
            Log.DEBUG,
            "提醒功能收到数据 : " + ByteUtils.toHexStringWithPrefixAndSep(paramData, "0x", ",")
        )
        if (opType != 0.toByte()) {
            return
        }
        parseSchedules(address, paramData)
    }

    /**
     * The base hook does nothing, so results are lost unless a subclass overrides it.
     */
    open fun onScheduleList(address: String, scheduleList: ArrayList<CalendarScheduleConfig>) {
    }

    private fun parseSchedules(address: String, queryResultBytes: ByteArray) {
        val tag = "Schedule"
        Logger2.getLogger(tag)
            .log(
                Log.DEBUG,
                "queryResultBytes : ${ByteUtils.toHex(queryResultBytes)}"
            )
        // After the operation byte, byte 2 is the record count and each record is one length byte
        // plus that many bytes, e.g. 00 00 02 03 a b c 01 d gives [a b c] and [d].
        var index = 2
        val count = queryResultBytes.getOrNull(index++) ?: return
        // Zero records still calls onScheduleList, with an empty list.
        if (count.toInt() == 0) {
            onScheduleList(address, ArrayList())
            return
        }
        val configs = ArrayList<ByteArray>()
        for (i in 0 until count) {
            // Masking with 0xFF reads lengths up to 255 as positive; a missing length byte ends
            // parsing with no callback at all.
            val size = (queryResultBytes.getOrNull(index++) ?: return).toInt() and 0xFF
            // A record longer than the bytes left aborts the whole reply: records already split
            // off are dropped and onScheduleList is not called.
            if (size.toInt() < 0 || size.toInt() > queryResultBytes.size - index) {
                Logger2.getLogger(tag)
                    .log(Log.ERROR, "Schedule数据长度异常 : size=$size, index=$index, total=${queryResultBytes.size}")
                return
            }
            val configBuf = ByteArray(size.toInt())
            System.arraycopy(queryResultBytes, index, configBuf, 0, configBuf.size)
            index += configBuf.size
            configs.add(configBuf)
        }
        val result = ArrayList<CalendarScheduleConfig>()
        for (byteArray: ByteArray in configs) {
            // Records that fail to decode are skipped one by one, so the list may be shorter than
            // the count.
            val config = parseConfigSafe(byteArray) ?: continue
            result.add(config)
        }
        onScheduleList(address, result)
    }

    companion object {
        val SCHEDULE_COMMAND: CommandKey = CommandKey(0x02, byteArrayOf(0x2F))

        /**
         * The query frame is only the header and operation 0.
         */
        fun buildQueryCmd(): CommandBase<BaseParameter, CommonResponse> {
            // FF 2F 00
            val cmd = byteArrayOf(0xFF.toByte(), 0x2F, 0x00)
            return CommandBuilder.buildCustomCmd(cmd)
        }

        fun createAdd(config: CalendarScheduleConfig) = buildAddCmd(config)
        fun createUpdate(config: CalendarScheduleConfig) = buildUpdateCmd(config)
        fun createDelete(uuid: String) = buildDeleteCmd(uuid)

        fun buildAddCmd(config: CalendarScheduleConfig): CommandBase<BaseParameter, CommonResponse> {
            return config.buildCmd(0x01.toByte())
        }

        fun buildUpdateCmd(config: CalendarScheduleConfig): CommandBase<BaseParameter, CommonResponse> {
            return config.buildCmd(0x02.toByte())
        }

        /**
         * The uuid's UTF-8 bytes follow operation 0x03 with no 0 terminator after them, so a
         * 36-character ASCII uuid gives a 39-byte frame.
         */
        fun buildDeleteCmd(uuid: String): CommandBase<BaseParameter, CommonResponse> {
            val data = uuid.toByteArray()
            val cmd = ByteArray(3 + data.size)
            cmd[0] = 0xFF.toByte()
            cmd[1] = 0x2F.toByte()
            cmd[2] = 0x03
            System.arraycopy(data, 0, cmd, 3, data.size)
            return CommandBuilder.buildCustomCmd(cmd)
        }

        /**
         * Add (0x01) and update (0x02) send the same toBytes record and differ only in this
         * operation byte.
         */
        private fun CalendarScheduleConfig.buildCmd(
            opType: Byte
        ): CommandBase<BaseParameter, CommonResponse> {
            val configBuf = toBytes(this)
            val cmd = ByteArray(3 + configBuf.size)
            cmd[0] = 0xFF.toByte()
            cmd[1] = 0x2F.toByte()
            cmd[2] = opType
            System.arraycopy(configBuf, 0, cmd, 3, configBuf.size)
            return CommandBuilder.buildCustomCmd(cmd)
        }

        fun toBytes(config: CalendarScheduleConfig): ByteArray {
            // Lengths are UTF-8 byte counts, not characters: a two-character CJK title is 6 bytes
            // and gets length byte 6.
            val uuidBuf = config.scheduleUuid.toByteArray()
            val titleBuf = config.title.toByteArray()
            val remarkBuf = config.remark.toByteArray()

            // Only entries 0 to 4 are used, as year, month, day, hour and minute; the year takes
            // two bytes and each of the others one byte.
            val yearMonthDayTimeArray = config.startTime.yearMonthDayTimeArray()
            val year = ByteUtils.intToTwoBytes(yearMonthDayTimeArray[0])
            val month = yearMonthDayTimeArray[1].toByte()
            val day = yearMonthDayTimeArray[2].toByte()
            val hour = yearMonthDayTimeArray[3].toByte()
            val minute = yearMonthDayTimeArray[4].toByte()

            val importance = ScheduleImportance.toCode(config.importance).toByte()
            val dailyCycle = 0.toByte()
            val monthlyCycle = 0.toByte()

            val cycleType = when (config.repeatMode) {
                ScheduleRepeatMode.Once -> 0x00
                ScheduleRepeatMode.Daily -> 0x01
                ScheduleRepeatMode.Weekly -> 0x02
                ScheduleRepeatMode.Monthly -> 0x03
                ScheduleRepeatMode.Yearly -> 0x04
            }.toByte()

            // Only the low 8 bits are sent, so an interval of 300 goes out as 44.
            val cycleInterval = (config.repeatInterval and 0xFF).toByte()
            val remindMode: Byte = 0x01
            val repeatCountMode = config.repeatCountMode
            val isOnce = config.repeatMode == ScheduleRepeatMode.Once

            // 计算剩余重复次数
            val remainingRepeatCount = when (repeatCountMode) {
                is ScheduleRepeatCountMode.RepeatByCount -> if (isOnce) 0 else repeatCountMode.count
                is ScheduleRepeatCountMode.RepeatUntil -> 255
            }

            // Counted repeats send their count, or 0 for a one-off schedule, and RepeatUntil sends
            // 255; toByte makes that the byte 0xFF, which parseConfig reads back signed as -1.
            val remaining: Byte = remainingRepeatCount.toByte()

            // The +1s are the uuid terminator and the two length bytes, and 13 covers year (2),
            // month, day, hour, minute, importance, two cycle bytes, repeat type, interval, remind
            // mode and count; e.g. uuid 36, title 6, remark 0 gives 37+7+1+13 = 58 bytes.
            val dataBuf = ByteArray(uuidBuf.size + 1 + (titleBuf.size + 1) + (remarkBuf.size + 1) + 13)
            var index = 0
            System.arraycopy(uuidBuf, 0, dataBuf, index, uuidBuf.size)
            index += uuidBuf.size
            // uuid 结束符
            dataBuf[index++] = 0

            // 标题
            dataBuf[index++] = titleBuf.size.toByte()
            System.arraycopy(titleBuf, 0, dataBuf, index, titleBuf.size)
            index += titleBuf.size

            // 备注
            dataBuf[index++] = remarkBuf.size.toByte()
            System.arraycopy(remarkBuf, 0, dataBuf, index, remarkBuf.size)
            index += remarkBuf.size

            System.arraycopy(year, 0, dataBuf, index, year.size)
            index += year.size

            dataBuf[index++] = month
            dataBuf[index++] = day
            dataBuf[index++] = hour
            dataBuf[index++] = minute

            dataBuf[index++] = importance
            dataBuf[index++] = dailyCycle
            dataBuf[index++] = monthlyCycle
            dataBuf[index++] = cycleType

            dataBuf[index++] = cycleInterval
            dataBuf[index++] = remindMode
            // No increment here: index is now dataBuf.size - 1, the last slot.
            dataBuf[index] = remaining
            return dataBuf
        }

        /**
         * Any exception while decoding one record is logged with the record's hex and turned into
         * null, so one bad record does not stop the others.
         */
        fun parseConfigSafe(byteArray: ByteArray): CalendarScheduleConfig? {
            return try {
                byteArray.parseConfig()
            } catch (e: Exception) {
                val tag = "Schedule"
                Logger2.getLogger(tag)
                    .log(Log.ERROR, "解析Schedule异常 : ${ByteUtils.toHexStringWithPrefixAndSep(byteArray, "0x", ",")}", e)
                null
            }
        }

        private fun ByteArray.parseConfig(): CalendarScheduleConfig {
            var index = 0

            // uuid
            val uuidBuf = ByteArray(36)
            // The uuid is taken as exactly 36 bytes, and the terminator byte after it is skipped
            // unchecked. Nothing in this function checks bounds, so short data throws into
            // parseConfigSafe.
            System.arraycopy(this, index, uuidBuf, 0, uuidBuf.size)
            val uuid = String(uuidBuf)
            index += uuidBuf.size
            // uuid 结束符
            index++

            // 标题
            val titleSize = this[index++]
            // The length byte is signed here, so a length above 127 turns negative and ByteArray
            // throws, dropping the record.
            val titleBuf = ByteArray(titleSize.toInt())
            System.arraycopy(this, index, titleBuf, 0, titleBuf.size)
            val title = String(titleBuf)
            index += titleBuf.size

            // 备注
            val remarkSize = this[index++]
            val remarkBuf = ByteArray(remarkSize.toInt())
            System.arraycopy(this, index, remarkBuf, 0, remarkBuf.size)
            val remark = String(remarkBuf)
            index += remarkBuf.size

            // 年
            val yearBytes = ByteArray(2)
            System.arraycopy(this, index, yearBytes, 0, yearBytes.size)
            val year = ByteUtils.twoBytesToInt(yearBytes)
            index += yearBytes.size

            // 月日时分
            val month = this[index++]
            val day = this[index++]
            val hour = this[index++]
            val minute = this[index++]

            val importanceCode = this[index++]
            val dailyCycle = this[index++]
            val weeklyCycle = this[index++]
            val repeatModeType = this[index++]

            val repeatInterval = this[index++]
            val remindMode = this[index++]
            val remainingRepeatCount = this[index]

            // The start time is built in the default time zone with seconds and milliseconds
            // cleared; the wire month is taken as 1-based, so 3 becomes Calendar.MONTH 2, March.
            val startTime = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month - 1)
                set(Calendar.DAY_OF_MONTH, day.toInt())
                set(Calendar.HOUR_OF_DAY, hour.toInt())
                set(Calendar.MINUTE, minute.toInt())
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis

            // The frame has no end time, so end is start plus one hour, e.g. 23:30 becomes 00:30
            // the next day.
            val endTime = Calendar.getInstance().apply {
                timeInMillis = startTime
                add(Calendar.HOUR_OF_DAY, 1)
            }.timeInMillis

            // Unknown repeat codes fall back to Once instead of failing the record.
            val repeatMode = when (repeatModeType) {
                0x00.toByte() -> ScheduleRepeatMode.Once
                0x01.toByte() -> ScheduleRepeatMode.Daily
                0x02.toByte() -> ScheduleRepeatMode.Weekly
                0x03.toByte() -> ScheduleRepeatMode.Monthly
                0x04.toByte() -> ScheduleRepeatMode.Yearly
                else -> ScheduleRepeatMode.Once
            }
            // The byte after dailyCycle, always 0 from toBytes, becomes the second ScheduleEvent
            // argument.
            val scheduleEvent = ScheduleEvent(-1, weeklyCycle.toInt(), 0)
            // Both branches give RepeatByCount, so a RepeatUntil schedule comes back as
            // RepeatByCount(-1); remind modes other than 1, the value toBytes writes, also give
            // -1.
            val repeatCountMode = if (remindMode.toInt() == 1) {
                // 次数模式
                ScheduleRepeatCountMode.RepeatByCount(remainingRepeatCount.toInt())
            } else {
                ScheduleRepeatCountMode.RepeatByCount(-1)
            }
            return CalendarScheduleConfig(
                uuid,
                title,
                remark,
                startTime,
                endTime,
                "",
                repeatMode,
                repeatInterval.toInt(),
                repeatCountMode,
                listOf(scheduleEvent),
                importance = ScheduleImportance.fromCode(importanceCode.toInt())
            )
        }
    }
}
