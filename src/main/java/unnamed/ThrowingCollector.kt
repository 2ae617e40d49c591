/*
 * A flow collector whose emit always throws the stored throwable, so collection fails on the first
 * value.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class ThrowingCollector(private val throwable: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw throwable
    }
}
