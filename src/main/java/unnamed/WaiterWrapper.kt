/*
 * Wraps a SegmentCallback and prints itself as WaiterEB(callback).
 */
package unnamed

class WaiterWrapper(
    @JvmField val waiter: SegmentCallback
) {
    override fun toString(): String {
        return "WaiterEB($waiter)"
    }
}
