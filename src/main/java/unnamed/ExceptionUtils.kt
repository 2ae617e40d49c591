package unnamed

internal object ExceptionUtils {

    /** Adds [exception] as suppressed to this throwable unless both are the same instance. */
    @JvmStatic
    fun Throwable.suppressIfDifferent(exception: Throwable) {
        // The identity check avoids suppressing a throwable into itself, which
        // Throwable.addSuppressed rejects.
        if (this !== exception) addSuppressed(exception)
    }

}
