package unnamed

/**
 * Typed Any so inline callers can store either a value or a failure. PublishedApi lets public
 * inline functions call it.
 */
@PublishedApi
internal fun failure(exception: Throwable): Any = Outcome.Failure(exception)

/**
 * Throws an exception if this is failure.
 */
@PublishedApi
internal fun Any?.throwOnFailure() {
    // Any value that is not a failure, including null, passes without throwing.
    if (this is Outcome.Failure) throw exception
}
