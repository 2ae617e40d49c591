/*
 * Infix shorthand that builds a Pair from a receiver and an argument.
 */
package unnamed

inline infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)
