/*
 * Holds an Int as the flow's latest emitted value, seeded at construction and changed by adding
 * deltas under a lock.
 */
package unnamed

class IntStateFlow(initialValue: Int) : BufferedSharedFlow<Int>(1, Int.MAX_VALUE, OverflowStrategy.DROP_OLDEST), ValueHolder<Int> {
    init {
        tryEmit(initialValue)
    }

    override val value: Int
        get() = synchronized(this) { latestValue() }

    fun addValue(value: Int): Boolean = synchronized(this) {
        tryEmit(latestValue() + value)
    }
}
