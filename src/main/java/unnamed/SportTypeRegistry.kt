/*
 * Maps numeric sport indices to SportType values and exposes a fixed list of the first four. TYPES
 * is built once when the object initializes. The types property and getTypes both return that same
 * list.
 */
package unnamed

object SportTypeRegistry {
    val TYPES = listOf(
        SportTypes.sportType1(),
        SportTypes.sportType2(),
        SportTypes.sportType3(),
        SportTypes.sportType4(),
    )
    val types get() = TYPES
    /**
     * The JvmName is required: the getter of types already compiles to getTypes, so this function
     * would otherwise clash with it on the JVM.
     */
    @JvmName("typesOf") fun getTypes() = TYPES

    /**
     * Indices 1 through 38 map one-to-one, and 0, negatives and anything above 38 fall back to
     * sportType1, so getByIndex(0) equals getByIndex(1). Indices start at 1, unlike list
     * positions: TYPES[0] matches index 1.
     */
    fun getByIndex(index: Int): SportType {
        return when (index) {
           1 -> SportTypes.sportType1()
            2 -> SportTypes.sportType2()
            3 -> SportTypes.sportType3()
            4 -> SportTypes.sportType4()
            5 -> SportTypes.sportType5()
            6 -> SportTypes.sportType6()
            7 -> SportTypes.sportType7()
            8 -> SportTypes.sportType8()
            9 -> SportTypes.sportType9()
            10 -> SportTypes.sportType10()
            11 -> SportTypes.sportType11()
            12 -> SportTypes.sportType12()
            13 -> SportTypes.sportType13()
            14 -> SportTypes.sportType14()
            15 -> SportTypes.sportType15()
            16 -> SportTypes.sportType16()
            17 -> SportTypes.sportType17()
            18 -> SportTypes.sportType18()
            19 -> SportTypes.sportType19()
            20 -> SportTypes.sportType20()
            21 -> SportTypes.sportType21()
            22 -> SportTypes.sportType22()
            23 -> SportTypes.sportType23()
            24 -> SportTypes.sportType24()
            25 -> SportTypes.sportType25()
            26 -> SportTypes.sportType26()
            27 -> SportTypes.sportType27()
            28 -> SportTypes.sportType28()
            29 -> SportTypes.sportType29()
            30 -> SportTypes.sportType30()
            31 -> SportTypes.sportType31()
            32 -> SportTypes.sportType32()
            33 -> SportTypes.sportType33()
            34 -> SportTypes.sportType34()
            35 -> SportTypes.sportType35()
            36 -> SportTypes.sportType36()
            37 -> SportTypes.sportType37()
            38 -> SportTypes.sportType38()
            else -> SportTypes.sportType1()
        }
    }
}
