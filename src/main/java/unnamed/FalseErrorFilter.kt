package unnamed

/**
 * A node that never accepts an error.
 */
class FalseErrorFilter(owner: NodeOwner) : ParentAwareNode(owner) {

    /**
     * Rejects every Throwable regardless of type.
     */
    override fun accepts(e: Throwable): Boolean {
        return false
    }
}
