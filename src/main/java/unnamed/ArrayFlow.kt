/*
 * Flow emitting the wrapped array's elements in index order on each collection.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ArrayFlow<T>(private val array: Array<out T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        for (i in array) collector.emit(i)
    }
}
