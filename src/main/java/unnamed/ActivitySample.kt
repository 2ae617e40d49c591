/*
 * Holds one activity sample's measurements as plain mutable fields with zero or null defaults; it
 * does no work itself.
 */
package unnamed

open class ActivitySample {
    var sequence: Int = 0
    var scale: Float = 0.0f
    var note: String? = ""
    var duration: Int = 0
    var distance: Float = 0.0f
    var steps: Int = 0
    var heartRate: Int = 0
    var calories: Int = 0
    var pace: Int = 0
    var cadence: Int = 0
    var label: String? = null
    var level: Int = 0
}
