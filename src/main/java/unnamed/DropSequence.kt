/*
 * Wraps a sequence and lazily skips its first count elements, and folds chained drop calls into a
 * single wrapper.
 */
package unnamed

internal class DropSequence<T>(
        private val sequence: Sequence<T>,
        private val count: Int) : Sequence<T>, Droppable<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        val newCount = count + n
        // Adds the counts together, so drop(2).drop(3) becomes one wrapper that skips 5; if the
        // sum overflows Int and goes negative, this wrapper is nested instead.
        return if (newCount < 0) DropSequence(this, n) else DropSequence(sequence, newCount)
    }


    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        var left = count

        // Skipping happens on the first hasNext or next; a source shorter than count yields
        // nothing.
        private fun drop() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun next(): T {
            drop()
            return iterator.next()
        }

        override fun hasNext(): Boolean {
            drop()
            return iterator.hasNext()
        }
    }
}
