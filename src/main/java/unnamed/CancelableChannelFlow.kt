/*
 * Builds a channel flow that closes when controller completes; once the flow's own coroutine
 * finishes, the completion handler is disposed so controller no longer holds it.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.job

fun <T> cancelableChannelFlow(controller: Job, block: suspend (ProducerScope<T>) -> Unit): Flow<T> = channelFlow {
    // Close the channel once the controlling job completes
    val handle = controller.invokeOnCompletion { close() }
    coroutineContext.job.invokeOnCompletion { handle.dispose() }
    block(this)
}
