/*
 * Handles the watch's reply that lists its built-in watch faces and builds the query that asks for
 * that list. The payload's second byte holds the entry count. Each entry after it is two bytes,
 * starting at index 2, and is read as an unsigned short. The parsed list is cached under the
 * device's sn when one is known, and is always passed to the overridable onBuiltInFaceList hook.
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
import java.util.ArrayList

open class BuiltInFaceCommand : BaseSettingCommand(commandId) {
    companion object {
        /**
         * This key registers the command with BaseSettingCommand; the query in buildQueryCmd uses
         * the full id -1, 35, which has the same second byte.
         */
        private val commandId = BaseSettingCommand.CommandKey(0x02, byteArrayOf(35))

        fun buildQueryCmd(): CommandBase<BaseParameter, CommonResponse> {
            val fullFunId = byteArrayOf(-1, 35)
            return CommandBuilder.buildCustomCmd(fullFunId)
        }
    }

    override fun onCustomCommand(device: BluetoothDevice, customCmd: CustomCmd) {
        // Assumes the parameter is a CustomParam; any other type makes the cast throw.
        val param = (customCmd.param as CustomParam).paramData
        parseBuiltInFaces(device, param)
    }

    open fun onBuiltInFaceList(device: BluetoothDevice, builtInFaceList: ArrayList<Int>) {}


    fun parseBuiltInFaces(device: BluetoothDevice, bytes: ByteArray) {
        val address = device.address
        // A payload with fewer than 2 bytes reads as a count of 0. The count is a signed byte, so values
        // above 127 are negative and rejected below.
        val size = bytes.getOrElse(1) { 0 }
        LogFactory.logger("BuiltInFace").log(Log.DEBUG, "$address BuiltIn : ${bytes.format()}")
        // A count of 3 needs at least 2 + 6 = 8 bytes. Shorter or zero-count payloads return
        // without caching or calling the hook.
        if (size <= 0 || bytes.size < 2 + 2 * size) return
        val list = ArrayList<Int>()
        var startIndex = 2
        for (i in 0 until size) {
            // Copies entry i from bytes 2+2i and 3+2i; byte order is whatever asUnsignedShort
            // applies.
            list.add(
                ByteArray(2) { bytes[startIndex + it] }.asUnsignedShort()
            )
            startIndex += 2
        }
        val sn =
            (DeviceRecordManager.getRecordProxy(address))?.miviraRecord?.device?.sn
                ?: ""
        LogFactory.logger("BuiltInFace").log(Log.DEBUG, "$address 收到内置表盘列表 : $list, sn = $sn")
        // With an unknown sn the cache is skipped, but subscribers still receive the list.
        if (sn.isNotEmpty()) SettingsCache.saveBuiltInFaces(sn, list)
        onBuiltInFaceList(device, list)
    }
}
