/*
 * Handles the custom watch command registered under key 2 with command byte 0x0B, which carries a
 * heart rate reading. onCustomCmd reads the value from the payload and logs it. It drops zero
 * readings, sends the reading to the SDK's watch data view model with the receive time, and then
 * calls the onHeartRate hook.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.mivira.sdk.MiviRaSdk
import com.mivira.sdk.bean.ui.entity.HeartRateEntity

/**
 * 处理心率自定义命令
 */
open class HeartRateCmdHandler : BaseSettingCommand(CMD_INFO) {

    companion object {
        private val HEART_RATE_CMD = byteArrayOf(0x0B)
        private val CMD_INFO = CommandKey(2, HEART_RATE_CMD)
    }

    override fun onCustomCmd(device: BluetoothDevice, customCmd: CustomCmd) {
        val address = device.address
        val paramData = (customCmd.param as CustomParam).paramData

        // The heart rate is byte 1 of the payload, read as an unsigned value (0-255), and a payload
        // shorter than two bytes throws.
        val heartRate = paramData[1].toInt() and 0xFF

        LogFactory.tag("HealthData").log(Log.INFO, "${this} [mac=$address]获取到心率 = ${heartRate}")

        // A zero reading is only logged: it updates no data and does not reach onHeartRate.
        if (heartRate == 0) {
            return
        }

        val timeStamp = System.currentTimeMillis()
        // Both time fields get the same receive time, so the entity covers a single instant.
        val heartRateEntity = HeartRateEntity().apply {
            leftTime = timeStamp
            rightTime = timeStamp
            lastHeartBeat = heartRate
        }

        val viewModel = MiviRaSdk.getInstance().watchDataViewModel
        // The device address is asserted non-null here, so a device without an address throws
        // before the hook runs.
        viewModel.updateHeartRate(address!!, heartRateEntity)

        onHeartRate(device, heartRate)
    }

    // 供子类处理心率值
    open fun onHeartRate(device: BluetoothDevice, heartRate: Int) {

    }
}
