/*
 * Top-level helpers that build a Flow from a collector block, a producer block, one value or a
 * vararg array.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun <T> simpleFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = FlowBlock(block)

fun <T> channelFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = ChannelBlock(block)

/**
 * Emits the single value once per collection and then completes.
 */
fun <T> singleFlow(value: T): Flow<T> = object : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) =
        collector.emit(value)
}

fun <T> arrayFlow(vararg value: T): Flow<T> = ArrayFlow(value)
