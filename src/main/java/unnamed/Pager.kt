/*
 * Builds a single paging flow when the object is constructed. The source factory is adapted into a
 * suspending function and handed to PagerFlowBuilder together with the key, config and mediator,
 * and that builder's flow is exposed. The secondary constructor passes a null mediator.
 */
package unnamed

/** Exposes a [Flow] of [PagingData] loaded from the [PagingSource]s that the given factory creates. */
public class Pager<Key : Any, Value : Any>(
    config: PagingConfig,
    initialKey: Key?,
    remoteMediator: RemoteMediator<Key, Value>?,
    pagingSourceFactory: () -> PagingSource<Key, Value>
) {
    /** Creates a `Pager` without a [RemoteMediator]. */
    public constructor(
        config: PagingConfig,
        initialKey: Key? = null,
        pagingSourceFactory: () -> PagingSource<Key, Value>
    ) : this(config, initialKey, null, pagingSourceFactory)

    public val flow: Flow<PagingData<Value>> =
        @Suppress("UNCHECKED_CAST")
        run {
            // A factory that already implements SuspendingPagingSourceFactory is called through
            // create; any other factory is wrapped in a suspend lambda that calls it once per
            // invocation.
            val suspendSource = if (pagingSourceFactory is SuspendingPagingSourceFactory<*, *>) {
                (pagingSourceFactory as SuspendingPagingSourceFactory<Key, Value>)::create
            } else {
                suspend { pagingSourceFactory() }
            }
            PagerFlowBuilder(
                pagingSourceFactory = suspendSource,
                initialKey = initialKey,
                config = config,
                remoteMediatorFactory = remoteMediator
            )
        }.flow
}
