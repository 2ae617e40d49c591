/*
 * Exposes a map's entries as a lazy sequence for chained filtering.
 */
package unnamed

fun <K, V> Map<out K, V>.entrySequence(): Sequence<Map.Entry<K, V>> = this.entries.asSequence()
