package unnamed

import androidx.annotation.StringRes

/** The names of the units shown, for a measure and a unit type (0 metric, 1 imperial). */
object UnitStringHelper {
    @StringRes
    fun getUnitNameRes(type: UnitConverter.UnitType, unitType: Int): Int = when (type) {
        UnitConverter.UnitType.CM -> if (unitType == 1) R.string.unit_inch else R.string.unit_cm
        UnitConverter.UnitType.KG -> if (unitType == 1) R.string.unit_lb else R.string.unit_kg
        UnitConverter.UnitType.KM -> if (unitType == 1) R.string.unit_mile else R.string.unit_km
    }

    fun resId(type: UnitConverter.UnitType, unitType: Int) = getUnitNameRes(type, unitType)
}

typealias UnitConverterProvider = UnitStringHelper
typealias DistanceStrings = UnitStringHelper

/** The name of the unit system in use. */
object UnitHelper {
    @StringRes
    fun getCurrentUnitNameRes(): Int =
        if (UnitConverterManager.getInstance().unitType == 1) R.string.unit_imperial else R.string.unit_metric
}
