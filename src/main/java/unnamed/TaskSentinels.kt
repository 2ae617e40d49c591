package unnamed

private val REMOVED_TASK = EmptySegment("REMOVED_TASK")

private val CLOSED_EMPTY = EmptySegment("CLOSED_EMPTY")

/** Converts milliseconds to nanoseconds, saturating at [Long.MAX_VALUE]. */
internal fun Long.millisToNanos(): Long = when {
    this <= 0L -> 0L
    // From 9,223,372,036,854 ms upward the result is Long.MAX_VALUE.
    this >= Long.MAX_VALUE / 1_000_000 -> Long.MAX_VALUE
    else -> this * 1_000_000
}
