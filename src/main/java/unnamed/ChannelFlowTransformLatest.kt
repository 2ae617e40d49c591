/*
 * Runs a block for each upstream value in its own child coroutine and cancels the block still
 * running for the previous value, so only the newest value's block keeps going. flowCollect opens
 * a coroutineScope and creates a Ref slot for the last launched Job. Upstream is collected through
 * TransformLatestCollector, which reads and replaces that slot on each emit. The scope waits for
 * the last launched block before flowCollect returns. create lets channel fusion rebuild the
 * operator with new context, capacity or overflow settings while keeping block and upstream.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlinx.coroutines.launch

@OptIn(InternalCoroutinesApi::class)
class ChannelFlowTransformLatest<T, R>(
    val block: suspend FlowCollector<R>.(value: T) -> Unit,
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -2,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowOperator<T, R>(flow, context, capacity, onBufferOverflow) {

    /**
     * Returns a new operator with the same block and upstream, changing only the buffer settings
     * passed in.
     */
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<R> {
        return ChannelFlowTransformLatest(block, flow, context, capacity, onBufferOverflow)
    }

    override suspend fun flowCollect(collector: FlowCollector<R>) {
        coroutineScope {
            // The slot is shared with the collector and starts null, so the first emit has nothing
            // to cancel.
            val objectRef = Ref.ObjectRef<Job?>()
            flow.collect(TransformLatestCollector(objectRef, this, this@ChannelFlowTransformLatest, collector))
        }
    }

    // Cancels the block started for the previous value before starting one for the new value
    private class TransformLatestCollector<T, R>(
        private val previousJob: Ref.ObjectRef<Job?>,
        private val scope: CoroutineScope,
        private val outer: ChannelFlowTransformLatest<T, R>,
        private val collector: FlowCollector<R>
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            val previous = previousJob.element
            if (previous != null) {
                // Joining after the cancel means the old block has fully finished before the new
                // one launches, so two blocks never write to the collector at the same time.
                previous.cancel(ChildCancelledException())
                previous.join()
            }
            // UNDISPATCHED runs the block on the current thread up to its first suspension, so its
            // first steps happen before emit returns.
            previousJob.element = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                outer.block(collector, value)
            }
        }
    }
}
