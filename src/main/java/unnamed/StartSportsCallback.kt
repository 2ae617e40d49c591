/*
 * Handles the watch's reply to the start-sports command sent from MiviRaSportService.start. On
 * success it builds a SportsRecordHandlerImpl with the device's serial number and passes it to
 * attachSession. On failure it reports an ApiException to onStartFailed, with the device error
 * code stored in its extras under "code".
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.util.JL_Log

internal class StartSportsCallback(
    private val device: BluetoothDevice,
    private val service: MiviRaSportService
) : OnOperationCallback<Boolean> {
    override fun onSuccess(result: Boolean?) {
        val address = device.address
        // Falls back to an empty serial number when no record or serial is found for the address.
        val sn = MiviRaDeviceManager.findRecord(address)?.getDevice()?.getSn() ?: ""
        val filter = SportsFilter()
        val handler = SportsRecordHandlerImpl(service.context, service.sportsInfo, filter, sn)
        service.attachSession(handler)
    }

    override fun onFailed(e: BaseError?) {
        JL_Log.w("SportsViewModel", "发送开始运动命令失败:$e")
        // Stays 0 when the error object is null.
        var code = 0
        e?.let {
            code = it.code
        }

        val error = ApiException(3, "")
        error.extras = Bundle()
        error.extras?.putInt("code", code)
        service.onStartFailed(error)
    }
}
