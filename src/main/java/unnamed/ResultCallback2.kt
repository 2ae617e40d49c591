package unnamed

/** Receives the result of a repository query. */
fun interface ResultCallback2<T> {
    fun onResult(result: T)
}
