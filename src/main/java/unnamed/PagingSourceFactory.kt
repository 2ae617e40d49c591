/*
 * Wraps a PagingSource builder so that it can be called directly as a factory function, or through
 * create on a chosen dispatcher.
 */
package unnamed

import androidx.paging.PagingSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PagingSourceFactory<Key : Any, Value : Any>(
    private val scope: CoroutineDispatcher,
    private val sourceFactory: () -> PagingSource<Key, Value>
) : () -> PagingSource<Key, Value>  {

    suspend fun create(): PagingSource<Key, Value> = withContext(scope) { sourceFactory() }

    /**
     * Runs the builder on the caller's thread, unlike create.
     */
    override fun invoke(): PagingSource<Key, Value> = sourceFactory()

}
