package unnamed

/** Where a step record came from (StepData.source); 2 is a record read from the watch's files. */
class StepSource {
    companion object {
        fun describe(source: Int): String = if (source == 2) "手表" else "$source"
    }
}
