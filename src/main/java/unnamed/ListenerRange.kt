/*
 * ChartCacheKey built from start and end millis and a data type, also carrying a RangeListener.
 */
package unnamed

internal class ListenerRange(
        startMillis: Long,
        endMillis: Long,
        dataType: Int,
        val listener: RangeListener
) : ChartCacheKey(startMillis, endMillis, dataType)
