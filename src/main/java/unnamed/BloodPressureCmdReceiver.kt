/*
 * Handles the custom command whose filter is CommandKey(3, [25]). It reads low and high blood
 * pressure from the command's parameter bytes, pushes a timestamped BloodPressureEntity to the
 * SDK's health view model, and then calls the onBloodPressure hook for subclasses.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity

open class BloodPressureCmdReceiver: BaseSettingCommand(commandFilter) {
    companion object{
        // 自定义命令的过滤条件
        private val commandBytes = byteArrayOf(
            25,
        )
        private val commandFilter = BaseSettingCommand.CommandKey(
            3,
            commandBytes
        )
    }

    override fun onCustomCmd(device: BluetoothDevice, customCmd: CustomCmd) {
        val param = (customCmd.param as CustomParam)
        val code = param.paramData
        // paramData must hold at least three bytes: index 2 is the low value and index 1 the high
        // value. Each single byte gets a leading zero before it is converted by
        // ByteFormatter.bytesToInt.
        val low: Int = ByteFormatter.bytesToInt(byteArrayOf(0, code[2]))
        val high: Int = ByteFormatter.bytesToInt(byteArrayOf(0, code[1]))
        val address = device.address
        LogFactory.tag("HealthData").log(Log.INFO, "$address 获取到血压 : low=$low, high=$high")
        // 低压或高压为0时不上传健康数据
        if (low > 0 && high > 0) {
            val now = System.currentTimeMillis()
            val entity = BloodPressureEntity().apply {
                this.lowPressure = low
                this.highPressure = high
                leftTime= now
            }
            val viewModel = SdkCore.getInstance().getHealthViewModel()
            // This throws if the device has no address. The view model is updated before the hook
            // runs.
            viewModel.updateBloodPressureRealtime(address!!, entity)
            // Exceptions from the hook are only logged, so a subclass cannot undo the update above
            // or stop it.
            try {
                onBloodPressure(device, low, high)
            } catch (e: Exception) {
                LogFactory.tag("HealthData").log(Log.INFO, "$address 血压处理异常 : $e")
            }
        }

    }

    /**
     * This does nothing by default. It is only called when both values are above zero.
     */
    open fun onBloodPressure(device: BluetoothDevice, low: Int, high: Int) {}
}
