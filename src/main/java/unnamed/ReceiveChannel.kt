package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelIterator

/**
 * Receive side of a channel.
 */
interface ReceiveChannel<out E> {
    /**
     * Retrieves an iterator over the elements of this channel that can be used to receive elements.
     */
    fun iterator(): ChannelIterator<E>

    /**
     * Cancels this channel with the given cause.
     */
    fun cancel(cause: CancellationException?)
}
