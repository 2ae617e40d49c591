package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import java.util.Calendar

/**
 * The watch's sleep answer: light, deep and total minutes (two bytes each, from byte 1), then the
 * start and end as hour and minute when present (the end today, a start after it yesterday).
 */
abstract class SleepDataListener : BaseSettingCommand(SleepDataCommand.KEY) {

    override fun onCustomCmd(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param.paramData
        if (data.size < 7) return
        val minutes = { i: Int -> ByteFormatter.toInt(data.copyOfRange(i, i + 2)) }
        var start: Calendar? = null
        var end: Calendar? = null
        if (data.size >= 11) {
            end = timeOfDay(data[9].toInt(), data[10].toInt())
            start = timeOfDay(data[7].toInt(), data[8].toInt()).apply { if (after(end)) add(Calendar.DAY_OF_MONTH, -1) }
        }
        onSleepData(device, minutes(1), minutes(3), minutes(5), start, end)
    }

    private fun timeOfDay(hour: Int, minute: Int): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    abstract fun onSleepData(
        device: BluetoothDevice, lightSleepMinutes: Int, deepSleepMinutes: Int, sleepTotalMinutes: Int,
        startTime: Calendar?, endTime: Calendar?
    )
}
