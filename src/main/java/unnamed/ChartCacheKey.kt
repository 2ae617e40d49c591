package unnamed

/**
 * A chart report's cache key: its time range and report type. Subclasses also carry the listener
 * to notify; two keys with the same range and type are equal whatever their listener.
 */
open class ChartCacheKey(val start: Long, val end: Long, val type: Int) {
    override fun equals(other: Any?): Boolean =
        other is ChartCacheKey && start == other.start && end == other.end && type == other.type

    override fun hashCode(): Int = (start.hashCode() * 31 + end.hashCode()) * 31 + type

    override fun toString(): String = "ChartCacheKey(start=$start, end=$end, type=$type)"
}

/** CacheManager's key for a sleep report: the user whose report it is and the listener. */
class SleepChartKey(
    val userId: String?, start: Long, end: Long, type: Int, val listener: CacheManager.ChartCallback
) : ChartCacheKey(start, end, type)

/** BloodSugarRepo's key for a blood sugar report: whose watch it is and the listener. */
class ChartQuery(
    val snCode: String?, start: Long, end: Long, val selectTimeType: Int, val listener: BloodSugarRepo.ChartListener
) : ChartCacheKey(start, end, selectTimeType)
