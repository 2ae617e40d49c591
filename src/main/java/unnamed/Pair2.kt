package unnamed

/** A (previous, current) pair: Kotlin's Pair. */
typealias Pair2<A, B> = Pair<A, B>
