package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity

/**
 * A blood-oxygen reading the watch sends (percent at byte 1), kept as the selected watch's
 * realtime value like the heart rate. The command id (0x0C) is not in the tree and was chosen here.
 */
class BloodOxygenReceiver : BaseSettingCommand(CommandKey(2, byteArrayOf(0x0C))) {

    override fun onCustomCmd(device: BluetoothDevice, customCmd: CustomCmd) {
        val percent = customCmd.param.paramData.getOrNull(1)?.toInt()?.and(0xFF) ?: return
        LogFactory.tag("HealthData").log(Log.INFO, "[mac=${device.address}]获取到血氧 = $percent")
        if (percent <= 0) return
        val entity = BloodOxygenEntity(System.currentTimeMillis(), percent)
        SdkCore.getSharedInstance().watchDataViewModel.updateBloodOxygenRealtime(device.address, entity)
    }
}
