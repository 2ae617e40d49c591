package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Base class for segments in linked lists using pointer counting for memory management.
 *
 * @param id The segment id.
 * @param prev The reference to the previous segment or null.
 * @param initialPointers The initial number of pointers to this segment.
 */
abstract class RefCountSegment<S : RefCountSegment<S>>(
    val id: Long,
    prev: S?,
    initialPointers: Int
) : LinkedSegmentNode<S>(prev), UnfinishedMarker {
    /**
     * The number of pointers to this segment in the upper 16 bits and the number of
     * cleaned slots in the lower 16 bits.
     *
     * Accessed through [cleanedAndPointersUpdater], which looks this field up by name.
     */
    @Volatile
    private var `cleanedAndPointers$volatile` = initialPointers shl 16

    /**
     * Checks if this segment is removed: all slots are cleaned, no pointers
     * remain and the segment is not the tail.
     */
    override fun isRemoved() = cleanedAndPointersUpdater.get(this) == maxSlots && !isTail()

    /**
     * Decrements the number of pointers to this segment and returns true
     * if the segment is removed afterwards.
     */
    fun releasePointer() = cleanedAndPointersUpdater.addAndGet(this, -POINTERS_INC) == maxSlots && !isTail()

    /**
     * Increments the number of cleaned slots and removes this segment
     * once all slots are cleaned and no pointers remain.
     */
    fun acquirePointer() {
        // This adds to the lower 16 bits (the cleaned slots). Reaching maxSlots means every slot
        // is cleaned and no pointers remain.
        val cnt = cleanedAndPointersUpdater.incrementAndGet(this)
        if (cnt == maxSlots) remove()
    }

    /**
     * Tries to increment the number of pointers to this segment.
     * It returns `true` on success; otherwise (the segment is removed) it returns `false`.
     */
    fun tryAcquirePointer(): Boolean {
        while (true) {
            // The packed value is pointers * 65536 + cleaned. With maxSlots 32, 2 pointers and 5
            // cleaned, it is 131077.
            val cur = cleanedAndPointersUpdater.get(this)
            // The tail is never treated as removed, so it can still be acquired.
            if (cur == maxSlots && !isTail()) return false
            // If another thread changed the value, the CAS fails and the loop rereads it.
            if (cleanedAndPointersUpdater.compareAndSet(this, cur, cur + POINTERS_INC)) return true
        }
    }

    /**
     * The number of slots per this segment.
     */
    abstract val maxSlots: Int

    /**
     * Invoked for a slot of this segment when cancellation occurs.
     *
     * The [slotIndex] parameter specifies which slot of the segment is being cleared.
     * The [cause] parameter, if provided, indicates the reason for the cancellation.
     * The [context] parameter is the context in which the cancellation occurred.
     */
    abstract fun onCancellation(slotIndex: Int, cause: Throwable?, context: ExecutionContext)

    companion object {
        // The updater finds the field by name at runtime, so renaming it breaks this. The field
        // must stay a volatile Int.
        val cleanedAndPointersUpdater: AtomicIntegerFieldUpdater<RefCountSegment<*>> =
            AtomicIntegerFieldUpdater.newUpdater(RefCountSegment::class.java, "cleanedAndPointers\$volatile")

        // Cleaned counts must stay below 65536, so maxSlots must too, or they carry into the
        // pointer bits.
        const val POINTERS_INC = 1 shl 16
    }
}
