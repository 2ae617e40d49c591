package unnamed

import kotlin.Result
import kotlin.coroutines.Continuation

/**
 * Turns a completion state back into a [Result], failed when the state holds an exception.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun <T> unwrapFailure(
    result: Any?,
    continuation: Continuation<T>
): Result<T> {
    // Only CompletedExceptionally means failure; any other state, null included, becomes the
    // success value through an unchecked cast.
    return if (result is CompletedExceptionally) {
        Result.failure(result.cause)
    } else {
        Result.success(result as T)
    }
}

/**
 * Turns this result into a completion state: the value itself, or the wrapped exception.
 */
fun <T> Result<T>.toResult(): Any? {
    val throwable = exceptionOrNull()
    // Only a failure gets wrapped; a success value, null included, is returned unchanged.
    return if (throwable == null) getOrNull()
    else CompletedExceptionally(throwable)
}

/**
 * Same as [toResult], for a result delivered to the given continuation.
 */
@Suppress("UNUSED_PARAMETER")
internal fun <T> Result<T>.toResultWith(
    caller: CancellableContinuation<*>
): Any? {
    val throwable = exceptionOrNull()
    return if (throwable == null) getOrNull()
    else CompletedExceptionally(throwable)
}
