/*
 * Wraps primitives in Java box objects, or a nullable Boolean.
 */
package unnamed

internal fun boxInt(int: Int): java.lang.Integer = java.lang.Integer(int)
internal fun boxLong(long: Long): java.lang.Long = java.lang.Long(long)
internal fun boxBoolean(boolean: Boolean): Boolean? = boolean
