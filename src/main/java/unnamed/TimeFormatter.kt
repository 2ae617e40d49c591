package unnamed

/**
 * A ValueFormatter that can also format timestamps.
 */
interface TimeFormatter : ValueFormatter { fun formatTimestamp(timestamp: Long): String
    // The stored health records print their times through this one.
    companion object { @JvmStatic fun format(timestamp: Long): String = CommonUtils.formatTimestamp(timestamp) }
}
