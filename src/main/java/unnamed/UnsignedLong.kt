/*
 * Wraps a Long so it compares and prints as an unsigned 64-bit value. For example, -1 prints as
 * 18446744073709551615.
 */
package unnamed

/**
 * 按无符号数解释的 [Long] 值
 */
@JvmInline
internal value class UnsignedLong(
    val value: Long
) : Comparable<UnsignedLong> {

    override fun compareTo(other: UnsignedLong): Int {
        return compareUnsignedLong(this.value, other.value)
    }

    override fun toString(): String {
        return java.lang.Long.toUnsignedString(this.value, 10)
    }

    companion object
}
