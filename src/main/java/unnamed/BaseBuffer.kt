package unnamed

import android.os.Bundle
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.sport.RunningRealData

/**
 * A sport type's converter (SportUtils.createSportItem): capacity is the sport type's code; the
 * watch's reading becomes a RunningRealData.
 */
open class BaseBuffer(capacity: Int) : RunningDataConverter(capacity) {
    override fun parse(deviceData: RealTimeSportsData, extra: Bundle?): RunningRealData = RunningRealData.adapt(deviceData)
}

object SportDefaults {
    fun defaultItem(): SportItem = SportTypes.sportType1()
}
