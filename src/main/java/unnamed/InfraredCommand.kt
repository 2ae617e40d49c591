/*
 * Parses real-time infrared frames that arrive as custom commands and hands the values to
 * onInfraredData, which subclasses override while the parsing itself stays final.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import java.util.Arrays

/**
 *  监听接收到实时红外数据指令
 */
open class InfraredCommand : BaseSettingCommand(COMMAND_INFO) {
    
    companion object {
        val PREFIX = byteArrayOf(0x28)
        val COMMAND_INFO = CommandKey(2, PREFIX)
    }
    
    final override fun onCommandReceived(device: BluetoothDevice, cmd: CustomCmd) {
        val parameter = cmd.param ?: return
        val paramData = parameter.paramData ?: return
        // Byte 1 is an unsigned count from 0 to 255, and frames shorter than two plus that count
        // are dropped.
        val dataLength = (paramData.getOrNull(1) ?: return).toInt() and 0xFF
        if (paramData.size - 2 < dataLength) return
        val intArray = IntArray(dataLength.toInt())
        for (i in 0 until dataLength) {
            // Each byte is widened with its sign, so for example data [x, 3, 10, 20, -5] yields
            // [10, 20, -5].
            intArray[i] = paramData[i+2].toInt()
        }
        onInfraredData(intArray)
    }

    /**
     * 接收到实时红外数据
     * @param realTimeInfrared 红外数据
     */
    open fun onInfraredData(realTimeInfrared: IntArray) {
        LogFactory.tag("RealTimeInfrared").log(Log.DEBUG, "收到实时红外数据 : ${Arrays.toString(realTimeInfrared)}")
    }
}
