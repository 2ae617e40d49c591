/*
 * A chart cache key over a time range and type that also carries the ChartRepo listener to notify.
 */
package unnamed

class TimeRangeKey(
    start: Long, end: Long, type: Int,val listener: ChartRepo.ChartListener
) : ChartCacheKey(start, end, type)
