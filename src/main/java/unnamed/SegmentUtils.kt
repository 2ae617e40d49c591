/*
 * Wraps either a segment or the closed marker, compared by identity; toSegment fails on the
 * marker.
 */
package unnamed

@JvmInline
internal value class SegmentUtils<S : RefCountSegment<S>>(private val value: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun toSegment(): S = when {
        value === SegmentMarkers.closed() -> error("Does not contain segment")
        else -> value as S
    }


    val isClosed: Boolean get() = value === SegmentMarkers.closed()
}
