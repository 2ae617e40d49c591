package unnamed

/** The kinds of health data a card shows; code is the number a device's health card lists. */
enum class HealthItemType(val code: Int) {
    None(0),
    HeartRate(2),
    Sleep(3),
    Weight(4),
    BloodOxygen(6),
    BloodPressure(7),
    BloodSugar(8),
    WomenHealth(12),
    ElectronicCigarette(13);

    companion object {
        /** Null for a code no type has. */
        fun fromCode(code: Int) = entries.find { it.code == code }
    }
}

/** The same types under the name the server-side card list uses. */
typealias HealthServerType = HealthItemType

/** One card of the health home: its id, data type, title and icon, and whether the user shows it. */
data class HealthItem(
    val cardId: Int,
    val itemType: HealthItemType,
    val titleRes: Int,
    val iconRes: Int,
    var isSelected: Boolean = true
) {
    val serverType get() = itemType
    fun isEnabled() = isSelected
}

/** The card under the names the card order store and the health home use. */
typealias CardInfo = HealthItem
typealias CardOrderItem = HealthItem

/** Splits text at a fixed delimiter; limit 0 means no limit. */
class CommaSplitter(private val delimiter: String) {
    fun split(input: CharSequence, limit: Int): List<String> = input.split(delimiter, limit = limit)
}
