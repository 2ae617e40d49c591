/*
 * Shares one collection of an upstream paging event stream among any number of downstream
 * collectors, caching its state for late subscribers. Each upstream event is tagged with its
 * index, pushed into a shared flow and recorded in a PageEventController. Each new subscriber
 * first receives that controller's state as events, then live events, and indices drop anything
 * already seen. Upstream collection starts lazily on the first subscription, and a null marker
 * ends every downstream flow once it completes.
 */
package unnamed

import androidx.paging.PageEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

class CachedPageEventFlow<T : Any>(
    src: Flow<PageEvent<T>>,
    scope: CoroutineScope
) {
    private val upstreamEvents = PageEventController<T>()
    /**
     * Replay of 1 plus an unbounded extra buffer lets emit go ahead without waiting on slow
     * collectors.
     */
    private val sharedEvents2 =
        MutableSharedFlow<IndexedValue<PageEvent<T>>?>(
            replay = 1,
            extraBufferCapacity = Int.MAX_VALUE,
            onBufferOverflow = BufferOverflow.SUSPEND
        )
    private val sharedForDownstream: SharedFlow<IndexedValue<PageEvent<T>>?> =
        sharedEvents2
            .onSubscription {
                // The snapshot is taken before the job starts, so on the first subscription it
                // holds nothing upstream has produced yet.
                val replayed = upstreamEvents.getStateAsEvents()
                // Only the first call starts the lazy job; later subscribers find it already
                // running and just get the snapshot.
                job.start()
                replayed.forEach { emit(it) }
            }

    /**
     * The job responsible for keeping the shared flows collecting from upstream. This ensure downstream
     * collection cancellation doesn't cancel upstream flow collection.
     */
    private val job = scope.launch(start = CoroutineStart.LAZY) {
        src
            .withIndex()
            .collect { event ->
                sharedEvents2.emit(event)
                upstreamEvents.add(event)
            }
    }

    val downstreamFlow: Flow<PageEvent<T>> = flow {
        // Starting below every possible index lets the first event, index 0, through.
        var last = Int.MIN_VALUE
        sharedForDownstream
            // a null event marks the end of upstream
            .takeWhile { it != null }
            .collect { indexedValue ->
                val (index, value) = indexedValue!!
                // An event whose index is not above the last one emitted was already delivered,
                // for example by both the snapshot and the replay slot, and is skipped.
                if (index > last) {
                    emit(value)
                    last = index
                }
            }
    }

    init {
        job.invokeOnCompletion {
            // Runs on completion or cancel, so collectors see null and stop through takeWhile.
            sharedEvents2.tryEmit(null)
        }
    }

    fun cancel() {
        job.cancel()
    }
}
