/*
 * Compares and formats Int and Long values as unsigned, either by flipping the sign bit or by
 * splitting off the lowest digit.
 */
package unnamed

internal fun compareUnsignedInt(v1: Int, v2: Int): Int = (v1 xor Int.MIN_VALUE).compareTo((v2 xor Int.MIN_VALUE))

internal fun compareUnsignedLong(v1: Long, v2: Long): Int = (v1 xor Long.MIN_VALUE).compareTo((v2 xor Long.MIN_VALUE))

internal fun toUnsignedString(v1: Long, radix: Int): String {
    if (v1 >= 0L) {
        return v1.toString(radix)
    } else {
        // Shifting right with ushr makes the value positive before dividing. For -1L in radix 10
        // this gives quotient 1844674407370955161 and remainder 5.
        var divisor = (v1 ushr 1) / radix.toLong() shl 1
        var remainder = v1 - divisor * radix
        if (remainder >= radix) {
            remainder -= radix
            divisor += 1
        }
        val quotient = divisor.toString(radix)
        val remStr = remainder.toString(radix)
        return quotient + remStr
    }
}
