/*
 * Adds three Flow operators. simpleRunningReduce emits the first value unchanged and then each
 * folded result: with + over 1, 2, 3 it emits 1, 3, 6. simpleScan emits the initial value first
 * and then each fold. simpleTransformLatest cancels a running transform when a newer value
 * arrives, and sends its emissions through the channel.
 */
package unnamed

import kotlinx.coroutines.flow.*
import kotlin.experimental.ExperimentalTypeInference

/**
 * Marks that no value has been collected yet.
 */
private val a = Any()

public fun <T> Flow<T>.simpleRunningReduce(operation: suspend (accumulator: T, value: T) -> T): Flow<T> = flow {
    // The private sentinel is compared by identity, so a null first value still counts as
    // collected.
    var accumulator: Any? = a
    this@simpleRunningReduce.collect { value ->
        accumulator = if (accumulator !== a) {
            operation(accumulator as T, value)
        } else {
            value as Any?
        }
        return@collect emit(accumulator as T)
    }
}

public fun <T, R> Flow<T>.simpleScan(
    initial: R,
    operation: suspend (accumulator: R, value: T) -> R,
): Flow<R> = flow {
    var accumulator: R = initial
    emit(accumulator)
    this@simpleScan.collect { value ->
        accumulator = operation(accumulator, value)
        return@collect emit(accumulator)
    }
}

@OptIn(ExperimentalTypeInference::class)
public fun <T, R> Flow<T>.simpleTransformLatest(
    @BuilderInference transform: suspend FlowCollector<R>.(value: T) -> Unit,
): Flow<R> = channelFlow {
    val collector = object : FlowCollector<R> {
        override suspend fun emit(value: R) {
            send(value)
        }
    }
    this@simpleTransformLatest.collectLatest { value ->
        collector.transform(value)
    }
}
