/*
 * Converts RealTimeSportsData into RunningRealData through RunningRealData.adapt, ignoring the
 * Bundle argument.
 */
package unnamed

import android.os.Bundle
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.sport.RunningRealData

class RunningDataAdapter : RunningDataConverter(2) {

    override fun parse(realTimeData: RealTimeSportsData, info: Bundle?): RunningRealData = RunningRealData.adapt(realTimeData)
}
