package unnamed

/**
 * Implemented by objects that hold a ViewModelRegistry and return it on request.
 */
internal interface ViewModelStoreOwner {
    /**
     * Returns the owned [ViewModelRegistry].
     */
    fun getViewModelStore(): ViewModelRegistry
}
