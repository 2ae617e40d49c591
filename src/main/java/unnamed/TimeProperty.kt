package unnamed

/**
 * When a blood-sugar reading was taken, as the watch and the server code it (0..8); callers also
 * name it BloodSugarTimeProperty.
 */
enum class TimeProperty(val property: Int) {
    Ordinary(0),
    BeforeBreakfast(1),
    AfterBreakfast(2),
    BeforeLunch(3),
    AfterLunch(4),
    BeforeDinner(5),
    AfterDinner(6),
    BeforeBedtime(7),
    AfterBedtime(8);

    val value: Int get() = property

    companion object {
        /** An unknown code reads as Ordinary. */
        @JvmStatic
        fun getTimeProperty(property: Int): TimeProperty = entries.firstOrNull { it.property == property } ?: Ordinary

        @JvmStatic
        fun describe(property: Int): String = getTimeProperty(property).name
    }
}
