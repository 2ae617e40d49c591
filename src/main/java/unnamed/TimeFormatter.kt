package unnamed

/**
 * A ValueFormatter that can also format timestamps.
 */
interface TimeFormatter : ValueFormatter { fun formatTimestamp(timestamp: Long): String }
