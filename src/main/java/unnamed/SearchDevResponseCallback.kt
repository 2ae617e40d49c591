/*
 * Logs the reply to a search-device command answered back to the watch; success and error are both
 * logged at INFO under the HomeViewModel tag.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.command.SearchDevCmd

class SearchDevResponseCallback : RcspCommandCallback<SearchDevCmd> {

    override fun onCommandResponse(device: BluetoothDevice?, response: SearchDevCmd?) {
        LogFactory.tag("HomeViewModel").log(Log.INFO, "SearchDevCmd Response : $device : $response")
    }

    override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
        LogFactory.tag("HomeViewModel").log(Log.INFO, "SearchDevCmd Response : $device : $error")
    }
}
