package unnamed

/**
 * accepts and getActions take the same params type F; the actions come back as an array of
 * continuations.
 */
abstract class ItemFilter<F> {
    abstract fun accepts(params: F): Boolean
    abstract fun getActions(params: F): Array<Continuation<Unit>>
}
