package unnamed

import androidx.core.math.MathUtils

/** Clamps a value into min..max. */
object RangeUtils {
    fun clamp(value: Int, min: Int, max: Int) = MathUtils.clamp(value, min, max)
}
