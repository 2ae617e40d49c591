/*
 * Reports SizeConstants.DEFAULT_SIZE for every width and height bound, so current, minimum and
 * maximum sizes are always equal.
 */
package unnamed

object FixedSizeProvider : SizeProvider {
    private val DEFAULT_SIZE = SizeConstants.DEFAULT_SIZE
    override val width: Int
        get() = DEFAULT_SIZE
    override val height: Int
        get() = DEFAULT_SIZE
    override val minWidth: Int
        get() = DEFAULT_SIZE
    override val minHeight: Int
        get() = DEFAULT_SIZE
    override val maxWidth: Int
        get() = DEFAULT_SIZE
    override val maxHeight: Int
        get() = DEFAULT_SIZE
}
