package unnamed

/**
 * Each create call returns a new DeferredResultImpl. The parent may be null.
 */
object FlowFactory {
    /**
     * Creates a new instance, optionally attached to a parent.
     * @param parentNode the parent, or null
     */
    @JvmStatic
    fun <T> create(parentNode: NodeOwner? = null): DeferredResult<T> = DeferredResultImpl(parentNode)
}
