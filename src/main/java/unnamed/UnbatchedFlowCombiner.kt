package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Combines the latest values of two slots and passes every complete pair to [send],
 * together with the kind of slot that caused it.
 */
internal class UnbatchedFlowCombiner<T1, T2>(
    private val send: suspend (T1, T2, SlotSource) -> Unit,
) {
    private val downstreamSignal = CompletableDeferred<Unit>()
    private val lock = Mutex()
    /**
     * One gate per slot, so slot must be 0 or 1.
     */
    private val slotLocks = Array(2) { CompletableDeferred<Unit>() }
    private val latestValues = Array<Any?>(2) {UNINITIALIZED}

    suspend fun onNext(slot: Int, value: Any?) {
        // The first value of each slot passes at once; later values wait until a combined value was sent.
        if (slotLocks[slot].isCompleted) {
            // downstreamSignal completes once, after the first send, so from then on this wait
            // returns at once.
            downstreamSignal.await()
        } else {
            slotLocks[slot].complete(Unit)
        }
        lock.withLock {
            // Checked before storing the value, so the pair that first fills both slots is tagged
            // INITIAL whichever slot completed it.
            val noPreviousUpdate = latestValues.any {it === UNINITIALIZED}
            latestValues[slot] = value
            // Emit nothing until every slot holds a value, so no partial state goes downstream.
            if (latestValues
                    .any {it === UNINITIALIZED}) {
                return
            }
            val source = when {
                noPreviousUpdate -> SlotSource.INITIAL
                // Later updates are tagged by their slot: 0 gives RECEIVER, 1 gives OTHER.
                slot == 0 -> SlotSource.RECEIVER
                else -> SlotSource.OTHER
            }
            @Suppress("UNCHECKED_CAST") send(
                        latestValues[0] as T1,
                        latestValues[1] as T2,
                        source
                    )
            // From now on later values of every slot are let through.
            downstreamSignal.complete(Unit)
        }
    }

}
