package unnamed

/**
 * Converts between the metric value the app stores and the value shown in the user's unit
 * system. Callers name the same calls in several ways.
 */
interface UnitConverter {

    /** Metric value to the shown unit. */
    fun convertTo(value: Double): Double

    /** Shown unit back to the metric value. */
    fun convertFrom(value: Double): Double

    fun convertFrom(value: Int) = convertFrom(value.toDouble())
    fun fromMetric(value: Double) = convertTo(value)
    fun toMetric(value: Double) = convertFrom(value)
    fun convert(value: Double) = convertTo(value)

    /** What is measured: length in cm, weight in kg, distance in km. */
    enum class UnitType { CM, KG, KM }

    typealias Type = UnitType
}

typealias DistanceUnit = UnitConverter.UnitType

/** Multiplies by factor on the way to the shown unit; factor 1 leaves metric values as they are. */
class ScaleConverter(private val factor: Double) : UnitConverter {
    override fun convertTo(value: Double) = value * factor
    override fun convertFrom(value: Double) = value / factor
}

/**
 * Gives the converter for a unit type (0 metric, 1 imperial) of one measure.
 */
open class ConverterFactory(private val imperialFactor: Double) {
    fun getConverter(unitType: Int): UnitConverter = ScaleConverter(if (unitType == 1) imperialFactor else 1.0)
    fun create(unitType: Int) = getConverter(unitType)
}

/** cm and inches. */
class HeightConverterFactory : ConverterFactory(1 / 2.54)

/** kg and pounds. */
class WeightConverterFactory : ConverterFactory(2.20462)

/** km and miles. */
class UnitConverterFactory : ConverterFactory(0.621371)

typealias MetricConverterFactory = HeightConverterFactory
typealias ImperialConverterFactory = WeightConverterFactory
