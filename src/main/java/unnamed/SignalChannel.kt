/*
 * Combines a coroutine scope and a send channel with one suspending awaitBlock hook.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel

internal interface SignalChannel<T> : CoroutineScope, SendChannel<T> {

    suspend fun awaitBlock(block: () -> Unit)

}
