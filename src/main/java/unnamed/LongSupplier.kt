package unnamed

/**
 * Represents a supplier of `long`-valued results.
 */
abstract class LongSupplier {
    /**
     * Gets a result.
     *
     * @return a result
     */
    abstract fun getAsLong(): Long
}
