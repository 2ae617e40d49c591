/*
 * A chart cache key that also carries the listener waiting for that range.
 */
package unnamed

class ListenerHolder(
    start: Long,
    end: Long,
    interval: Int,
    val listener: ChartCache.Listener
) : ChartCacheKey(start, end, interval)
