package unnamed

/**
 * [m63] pool holding at most a fixed number of released instances; [acquire] hands out
 * the most recently released one.
 */
open class BoundedPool<T : Any>(max: Int) : m63<T> {
    private val items: Array<Any?>
    private var size = 0

    init {
        require(max > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(max)
    }

    /** Whether [item] is already held by the pool. */
    private fun contains(item: T) = items.any { it === item }

    override fun acquire(): T? {
        if (size > 0) {
            val lastIndex: Int = size - 1
            val result: Any? = items[lastIndex]
            // Clears the slot so the pool keeps no reference to an object it has handed out.
            items[lastIndex] = null
            size--
            return result as T
        }
        return null
    }

    override fun release(instance: T): Boolean {
        // Releasing the same instance twice throws IllegalStateException, so acquire never hands
        // one object to two holders.
        check(!this.contains(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        // When the pool is full the instance is not kept and the caller gets false.
        return false
    }
}
