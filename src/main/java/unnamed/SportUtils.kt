/*
 * Holds a shared sport state integer and helpers around sport type codes. createSportItem maps
 * type codes 1 to 38 to a converter instance and falls back to IntKeyedBase for any other code,
 * while isSportType picks out a subset of those codes. The state field is volatile for reads,
 * setState and reset take the object's lock, and describeState turns state codes into log labels.
 */
package unnamed

object SportUtils {
    @get:JvmName("tagValue") val tag: Logger = Logger2.tag("SportDebug")
    val instance get() = this
    /**
     * Companion.instance returns the logger tag, not this object, while the outer instance returns
     * the object itself.
     */
    object Companion { val instance get() = tag } // SportRecordManager logs through SportUtils.Companion.instance

    @Volatile
    @JvmField
    var state: Int = 0

    // 获取运动类型对应的 SportItem
    fun createSportItem(type: Int): RunningDataConverter {
        // Each call builds a new instance; type 1 and every unknown code both yield IntKeyedBase.
        return when (type) {
            1 -> IntKeyedBase()
            2 -> RunningDataAdapter()
            3 -> SportItem3()
            4 -> SportItem4()
            5 -> SportItem5()
            6 -> SportItem6()
            7 -> SportItem7()
            8 -> BufferStub()
            9 -> FixedCodeOperation()
            10 -> SportItem10()
            11 -> DefaultEmptyState()
            12 -> SportItem12()
            13 -> DefaultRequestCode()
            14 -> Command14()
            15 -> ThresholdPolicy15()
            16 -> SportItem16()
            17 -> FixedSizeWrapper()
            18 -> SportItem18()
            19 -> SportItem19()
            20 -> BoundedBuffer()
            21 -> SportItem21()
            22 -> SportItem22()
            23 -> SportItem23()
            24 -> ThresholdPolicy24()
            25 -> PageSize25Base()
            26 -> CommandCode26()
            27 -> SportItem27()
            28 -> SportItem28()
            29 -> NotificationCode()
            30 -> Command30()
            31 -> SportItem31()
            32 -> SportItem32()
            33 -> FixedTypeWrapper()
            34 -> SportItem34()
            35 -> SportItem35()
            36 -> FixedLength36Key()
            37 -> Command37()
            38 -> DefaultTypeSettings()
            else -> IntKeyedBase()
        }
    }

    fun getTag(): Logger {
        return tag
    }

    fun isSportType(type: Int): Boolean {
        return type == 3 || type == 5 || type == 11 || type == 12 || type == 13 ||
                type == 15 || type == 16 || type == 19 || type == 23 || type == 24 ||
                type == 25 || type == 26 || type == 27 || type == 29 || type == 28 ||
                type == 30 || type == 31 || type == 32 || type == 35 ||
                type == 36 || type == 37 || type == 38
    }

    fun isActive(): Boolean {
        // Any nonzero state counts as active, including 4, which describeState labels as failed.
        return state != 0
    }

    @Synchronized
    fun setState(newState: Int) {
        state = newState
    }

    @Synchronized
    fun reset() {
        state = 0
    }

    fun describeState(state: Int): String {
        return when (state) {
            0 -> "stop"
            1 -> "begin"
            2 -> "pause"
            3 -> "resume"
            4 -> "failed"
            else -> "unknown-$state"
        }
    }

    fun describeSyncState(state: Int): String {
        return when (state) {
            0 -> "sync_pause"
            1 -> "sync_motion"
            else -> "sync_unknown_$state"
        }
    }

    fun setSyncState(state: Int) {
        // Stored through app preferences rather than in state, so it has no effect on isActive.
        AppConfig.preferences().setSyncState(state)
    }
}
