/*
 * PagedLoader that also exposes a LoadStatus holder and a suspending dispatchAction.
 */
package unnamed

interface StateStore<Key : Any, Value : Any> : PagedLoader<Key, Value> {
    val state: ValueHolder<LoadStatus>
    suspend fun dispatchAction(): LoadMediator.Action
}
