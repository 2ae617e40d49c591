/*
 * Contract for loading data in a given mode into a paging state, with a separate call to register
 * the observing state.
 */
package unnamed

interface PagedLoader<Key, Value> {
    fun load(mode: LoadMode, pagingState: PagingState<Key, Value>)
    fun setObserver(refObserver: PagingState<Key, Value>)
}
