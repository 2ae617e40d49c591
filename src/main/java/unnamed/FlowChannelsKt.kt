/*
 * Turns a channel into flow emissions and cancels the channel once emitting ends, whether it
 * finished or failed.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.ReceiveChannel

// Helpers that emit the elements of a channel into a flow collector
public fun <T> ReceiveChannel<T>.consumeAsFlow(): Flow<T> = ChannelAsFlow(this, consume = true)

public suspend fun <T> kotlinx.coroutines.flow.FlowCollector<T>.emitAllSuspend(channel: ReceiveChannel<T>) =
    emitAllImpl(channel, consume = true)

/**
 * The failure is recorded and then rethrown, so finally can cancel the channel with that cause,
 * wrapped unless it is already a cancellation.
 */
private suspend fun <T> kotlinx.coroutines.flow.FlowCollector<T>.emitAllImpl(channel: ReceiveChannel<T>,
                                                                     consume: Boolean) {
    ensureActive()
    var cause: Throwable? = null
    try {
        for (element in channel) emit(element)
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        if (consume) channel.cancelChannel(cause)
    }
}
