/*
 * Turns health reminder settings reported by a watch into HealthSettingValue objects and builds
 * the custom commands that query or change them. onCustomCommand reads the status from the second
 * payload byte. For Close and AllDay it keeps only the two-byte period. For other statuses it
 * reads start and end times from bytes 2 to 5 and the period from bytes 6 and 7. The result is
 * passed to sendHealthSetting, which subclasses override. The companion builds a three-byte query
 * and a nine-byte setting payload.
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
import com.mivira.sdk.bean.device.HealthSettingValue

open class HealthSettingCommand : BaseSettingCommand(TYPE) {
    override fun onCustomCommand(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = (customCmd.param as CustomParam).paramData
        // A payload shorter than two bytes, or an unknown status, is ignored.
        val i = data.getOrNull(1) ?: return
        val status = BaseSettingCommand.SettingStatus.fromValue(i)
        if (null == status) {
            return
        }
        if (status == BaseSettingCommand.SettingStatus.Close || status == BaseSettingCommand.SettingStatus.AllDay) {
            val value = HealthSettingValue.create()
            // If the payload is too short for bytes 6 and 7, the error is logged and the period
            // stays at the value set by create().
            try {
                var period = ByteFormatter.toInt(byteArrayOf(data[6], data[7]))
                // A reported period of 0 is replaced with 120.
                value.period = if (period == 0) 120 else period
            } catch (e: Exception) {
                Logger2.tag("HealthOptions").log(
                    Log.DEBUG,
                    "久坐提醒的时间间隔异常 : " + ByteFormatter.toHexString(data)
                )
            }
            value.status = status
            sendHealthSetting(device, value)
        } else if (data.size >= 8) {
            val startHour = data[2]
            val startMin = data[3]
            val endHour = data[4]
            val endMin = data[5]
            val period = ByteFormatter.toInt(byteArrayOf(data[6], data[7]))
            sendHealthSetting(
                device,
                HealthSettingValue(status, startHour, startMin, endHour, endMin, period)
            )
        }
    }

    /**
     * The base implementation throws, so every subclass that parses settings must override it.
     */
    open fun sendHealthSetting(device: BluetoothDevice, value: HealthSettingValue) {
        throw NullPointerException()
    }

    companion object {
        private val CMD_ID = byteArrayOf(29)
        private val TYPE = BaseSettingCommand.CommandKey(1, CMD_ID)
        fun buildQueryCommand(): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 29, 3))
        }

        fun buildSettingCommand(settingStatus: BaseSettingCommand.SettingStatus, startHour: Int, startMin: Int, endHour: Int, endMin: Int, limitTime: Int): CommandBase<BaseParameter, CommonResponse> {
            val isPeriodOpt = settingStatus == BaseSettingCommand.SettingStatus.CustomTime
            // Layout: 0xFF, command id 29, status, start hour, start minute, end hour, end minute,
            // then two interval bytes. Statuses not handled below leave bytes 3 to 8 at zero.
            val data = ByteArray(9)
            data[0] = 0xFF.toByte()
            data[1] = 29
            data[2] = settingStatus.value.toByte()
            if (isPeriodOpt) {
                data[3] = startHour.toByte()
                data[4] = startMin.toByte()
                data[5] = endHour.toByte()
                data[6] = endMin.toByte()
                val intervalTimeData = ByteFormatter.toBytes(limitTime)
                // Only the first two bytes produced by ByteFormatter.toBytes are sent, so the
                // interval must fit in that encoding.
                System.arraycopy(intervalTimeData, 0, data, 7, 2)
            } else if (settingStatus == BaseSettingCommand.SettingStatus.AllDay) {
                // All day sends the fixed window 0:00 to 24:00 with the caller's interval.
                data[3] = 0
                data[4] = 0
                data[5] = 24
                data[6] = 0
                val intervalTimeData = ByteFormatter.toBytes(limitTime)
                System.arraycopy(intervalTimeData, 0, data, 7, 2)
            } else if (settingStatus == BaseSettingCommand.SettingStatus.Close) {
                // Close ignores the caller's times and interval and sends 8:00 to 22:00 with
                // interval 120.
                data[3] = 8
                data[4] = 0
                data[5] = 22
                data[6] = 0
                val intervalTimeData = ByteFormatter.toBytes(120)
                System.arraycopy(intervalTimeData, 0, data, 7, 2)
            }
            Logger2.tag("MoreSetting").log(Log.DEBUG, "发送久坐提醒 : " + ByteFormatter.toHexString(data))
            return CommandBuilder.buildCustomCmd(data)
        }
    }
}
