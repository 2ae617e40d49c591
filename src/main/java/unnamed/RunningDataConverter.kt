/*
 * Base for turning live sport data from the device into RunningRealData. Subclasses implement
 * parse, and convert only forwards to it; setMode stores a mode that parse can read, and
 * publishData posts results to liveData for observers.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.sport.RunningRealData

abstract class RunningDataConverter(val sportType: Int) {
    @JvmName("typeOf") fun getType() = sportType
    /**
     * A one-element array, so subclasses read the mode that setMode writes at index 0.
     */
    protected val modeHolder = intArrayOf(0)

    val liveData: MutableLiveData<RunningRealData> = MutableLiveData()

    abstract fun parse(deviceData: RealTimeSportsData, extra: Bundle?): RunningRealData

    fun convert(deviceData: RealTimeSportsData, extra: Bundle?): RunningRealData {
        return parse(
            deviceData,
            extra
        )
    }

    fun setMode(mode: Int) {
        modeHolder[0] = mode
    }

    /**
     * postValue lets any thread publish; a null result is only logged.
     */
    fun publishData(realData: RunningRealData?) {
        Log.d("DebugSportData", "Sport > onDeviceDataChanged > $realData")
        realData?.let {
            liveData.postValue(it)
        }
    }
}
