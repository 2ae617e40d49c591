package unnamed

/** Where a motion record came from, as MotionDataRecord.source codes it (StepDataParser sets 2 for the watch). */
object MotionSources {
    enum class Source(val code: Int) {
        Watch(2);

        companion object {
            /** An unknown code prints as the code itself. */
            @JvmStatic
            fun nameOf(code: Int): String = entries.firstOrNull { it.code == code }?.name ?: code.toString()
        }
    }
}
