/*
 * Unsigned 16-bit value stored in a Short; masking with 0xFFFF gives its ordering and text.
 */
package unnamed

@JvmInline
value class UShort @PublishedApi internal constructor(@PublishedApi internal val data: Short) : Comparable<UShort> {
    // Compares both values as unsigned 16-bit numbers
    override fun compareTo(other: UShort): Int = (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)

    /**
     * E.g. data -1 prints 65535.
     */
    override fun toString(): String = (data.toInt() and 0xFFFF).toString()

    companion object
}
