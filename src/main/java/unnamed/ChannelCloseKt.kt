package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel

// Cancels the channel, wrapping a cause that is not already a cancellation
fun ReceiveChannel<*>.cancelChannel(cause: Throwable?) {
    // A null cause cancels with no cause. A failure that is not already a CancellationException is
    // wrapped together with it.
    val cancelCause = cause?.let { it as? CancellationException ?: kotlinx.coroutines.CancellationException("Channel was consumed, consumer had failed", it) }
    this.cancel(cancelCause)
}
