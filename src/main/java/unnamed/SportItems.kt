package unnamed

import android.os.Bundle
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.fit.sport.climb.ClimbingRealData
import com.mivira.fit.sport.ride.RidingRealData

// The converters SportUtils.createSportItem names for the codes that have no file of their own: the
// codes without distance (SportUtils.isSportType) on AbstractSdkBase, the others on BaseBuffer.
// Riding (4) and climbing (6) read the watch into their own beans.
class SportItem3 : AbstractSdkBase(3)
class SportItem4 : BaseBuffer(4) {
    override fun parse(deviceData: RealTimeSportsData, extra: Bundle?) = RidingRealData.adapt(deviceData)
}
class SportItem5 : AbstractSdkBase(5)
class SportItem6 : BaseBuffer(6) {
    override fun parse(deviceData: RealTimeSportsData, extra: Bundle?) = ClimbingRealData.adapt(deviceData)
}
class SportItem7 : BaseBuffer(7)
class SportItem10 : BaseBuffer(10)
class SportItem12 : AbstractSdkBase(12)
class SportItem16 : AbstractSdkBase(16)
class SportItem18 : BaseBuffer(18)
class SportItem19 : AbstractSdkBase(19)
class SportItem21 : BaseBuffer(21)
class SportItem22 : BaseBuffer(22)
class SportItem23 : AbstractSdkBase(23)
typealias SportItem27 = ConstantCodeRequest
class SportItem28 : AbstractSdkBase(28)
class SportItem31 : AbstractSdkBase(31)
class SportItem32 : AbstractSdkBase(32)
class SportItem34 : BaseBuffer(34)
class SportItem35 : AbstractSdkBase(35)
class DefaultTypeSettings : AbstractSdkBase(38)
