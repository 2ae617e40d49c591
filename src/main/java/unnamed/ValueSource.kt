/*
 * Marks a ValueReader of V as a value source without adding members.
 */
package unnamed

interface ValueSource<V> : ValueReader<V>
