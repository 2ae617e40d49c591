package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * The unit system the app shows values in: 0 metric, 1 imperial. Set at start from the saved
 * setting and again when the user changes it; read as unit / unitType or observed.
 */
class UnitConverterManager private constructor() {

    val unitLiveData = MutableLiveData(0)

    val unitType: Int
        get() = unitLiveData.value ?: 0

    val unit: Int
        get() = unitType

    /** Main thread only, so readers see the new type at once. */
    fun setUnitType(type: Int) {
        unitLiveData.value = type
    }

    companion object {
        @JvmField
        val instance = UnitConverterManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
