package unnamed

import com.jieli.jl_rcsp.model.RealTimeSportsData

/**
 * The watch's live reading of a sport as the app keeps it (RunningRealData): distance m, duration
 * s, steps, kcal. Riding and climbing extend it with their own fields.
 */
open class BaseSportData {
    open var step: Int = 0
    open var distance: Int = 0
    open var duration: Int = 0
    open var calories: Float = 0f

    override fun toString() = "RunningRealData{step=$step, distance=$distance, duration=$duration, calories=$calories}"

    companion object {
        fun adapt(data: RealTimeSportsData) = BaseSportData().apply {
            step = maxOf(0, data.step)
            distance = step_from_jieli_to_mivira(data.distance)
            duration = data.duration
            calories = data.calorie
        }

        /** The watch reports distance in metres, as the app keeps it. */
        @JvmStatic
        fun step_from_jieli_to_mivira(value: Int): Int = value
    }
}
