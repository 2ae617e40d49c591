package unnamed

/**
 * One sport type: the code the watch and server use for it, its name and its icon. The sport tab
 * shows the name as the tab title.
 */
class SportType(val type: Int, val nameRes: Int, val iconRes: Int) {
    val title: String get() = HealthApplication.getContext().getString(nameRes)
    val nameResId get() = nameRes

    companion object {
        fun safeGetByIndex(index: Int) = SportTypeRegistry.getByIndex(index)
    }
}

typealias SportItem = SportType

/** A new SportType for each code 1 to 38 (SportTypeRegistry picks them). */
object SportTypes {
    fun sportType1() = SportType(1, R.string.sport_type_1, R.drawable.ic_sport_type)
    fun sportType2() = SportType(2, R.string.sport_type_2, R.drawable.ic_sport_type)
    fun sportType3() = SportType(3, R.string.sport_type_3, R.drawable.ic_sport_type)
    fun sportType4() = SportType(4, R.string.sport_type_4, R.drawable.ic_sport_type)
    fun sportType5() = SportType(5, R.string.sport_type_5, R.drawable.ic_sport_type)
    fun sportType6() = SportType(6, R.string.sport_type_6, R.drawable.ic_sport_type)
    fun sportType7() = SportType(7, R.string.sport_type_7, R.drawable.ic_sport_type)
    fun sportType8() = SportType(8, R.string.sport_type_8, R.drawable.ic_sport_type)
    fun sportType9() = SportType(9, R.string.sport_type_9, R.drawable.ic_sport_type)
    fun sportType10() = SportType(10, R.string.sport_type_10, R.drawable.ic_sport_type)
    fun sportType11() = SportType(11, R.string.sport_type_11, R.drawable.ic_sport_type)
    fun sportType12() = SportType(12, R.string.sport_type_12, R.drawable.ic_sport_type)
    fun sportType13() = SportType(13, R.string.sport_type_13, R.drawable.ic_sport_type)
    fun sportType14() = SportType(14, R.string.sport_type_14, R.drawable.ic_sport_type)
    fun sportType15() = SportType(15, R.string.sport_type_15, R.drawable.ic_sport_type)
    fun sportType16() = SportType(16, R.string.sport_type_16, R.drawable.ic_sport_type)
    fun sportType17() = SportType(17, R.string.sport_type_17, R.drawable.ic_sport_type)
    fun sportType18() = SportType(18, R.string.sport_type_18, R.drawable.ic_sport_type)
    fun sportType19() = SportType(19, R.string.sport_type_19, R.drawable.ic_sport_type)
    fun sportType20() = SportType(20, R.string.sport_type_20, R.drawable.ic_sport_type)
    fun sportType21() = SportType(21, R.string.sport_type_21, R.drawable.ic_sport_type)
    fun sportType22() = SportType(22, R.string.sport_type_22, R.drawable.ic_sport_type)
    fun sportType23() = SportType(23, R.string.sport_type_23, R.drawable.ic_sport_type)
    fun sportType24() = SportType(24, R.string.sport_type_24, R.drawable.ic_sport_type)
    fun sportType25() = SportType(25, R.string.sport_type_25, R.drawable.ic_sport_type)
    fun sportType26() = SportType(26, R.string.sport_type_26, R.drawable.ic_sport_type)
    fun sportType27() = SportType(27, R.string.sport_type_27, R.drawable.ic_sport_type)
    fun sportType28() = SportType(28, R.string.sport_type_28, R.drawable.ic_sport_type)
    fun sportType29() = SportType(29, R.string.sport_type_29, R.drawable.ic_sport_type)
    fun sportType30() = SportType(30, R.string.sport_type_30, R.drawable.ic_sport_type)
    fun sportType31() = SportType(31, R.string.sport_type_31, R.drawable.ic_sport_type)
    fun sportType32() = SportType(32, R.string.sport_type_32, R.drawable.ic_sport_type)
    fun sportType33() = SportType(33, R.string.sport_type_33, R.drawable.ic_sport_type)
    fun sportType34() = SportType(34, R.string.sport_type_34, R.drawable.ic_sport_type)
    fun sportType35() = SportType(35, R.string.sport_type_35, R.drawable.ic_sport_type)
    fun sportType36() = SportType(36, R.string.sport_type_36, R.drawable.ic_sport_type)
    fun sportType37() = SportType(37, R.string.sport_type_37, R.drawable.ic_sport_type)
    fun sportType38() = SportType(38, R.string.sport_type_38, R.drawable.ic_sport_type)
}
