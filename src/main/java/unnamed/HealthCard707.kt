/*
 * A fixed set of health cards. Each card pairs a numeric type with a server type, a title resource
 * and a layout resource, and cardsByType finds a card by its number.
 */
package unnamed

/**
 * Because this is a data class, a card built with the same four values equals the matching
 * constant.
 */
data class HealthCard707(
    val type: Int,
    val serverType: HealthServerType,
    val name: Int,
    val layout: Int
) {
    companion object {
        val SLEEP = HealthCard707(3, HealthServerType.Sleep, TabTitleIds.sleep, HealthCardLayouts.sleep)
        val HEART_RATE = HealthCard707(2, HealthServerType.HeartRate, TabTitleIds.heartRate, HealthCardLayouts.heartRate)
        val BLOOD_OXYGEN = HealthCard707(6, HealthServerType.BloodOxygen, TabTitleIds.bloodOxygen, HealthCardLayouts.bloodOxygen)
        val WEIGHT = HealthCard707(4, HealthServerType.Weight, TabTitleIds.weight, HealthCardLayouts.weight)
        val BLOOD_SUGAR = HealthCard707(8, HealthServerType.BloodSugar, TabTitleIds.bloodSugar, HealthCardLayouts.bloodSugar)
        val WOMEN_HEALTH = HealthCard707(12, HealthServerType.WomenHealth, TabTitleIds.womenHealth, HealthCardLayouts.womenHealth)
        val BLOOD_PRESSURE = HealthCard707(7, HealthServerType.BloodPressure, TabTitleIds.bloodPressure, HealthCardLayouts.bloodPressure)
        /**
         * NONE uses type 0 and is put in the map like the others, so looking up 0 returns NONE
         * rather than null.
         */
        val NONE = HealthCard707(0, HealthServerType.None, TabTitleIds.none, HealthCardLayouts.none)
        /**
         * The eight types (3, 2, 6, 4, 8, 12, 7, 0) are all different, so no put replaces another
         * entry. A type that is not listed, such as 5, returns null from get. The order of the
         * puts has no effect on a HashMap.
         */
        val cardsByType = hashMapOf<Int, HealthCard707>().apply {
            put(SLEEP.type, SLEEP)
            put(HEART_RATE.type, HEART_RATE)
            put(BLOOD_OXYGEN.type, BLOOD_OXYGEN)
            put(WEIGHT.type, WEIGHT)
            put(WOMEN_HEALTH.type, WOMEN_HEALTH)
            put(BLOOD_SUGAR.type, BLOOD_SUGAR)
            put(BLOOD_PRESSURE.type, BLOOD_PRESSURE)
            put(NONE.type, NONE)
        }
    }
}
