/*
 * Turns index-based access into a MutableIterator. Subclasses supply getItem and removeAt, while
 * this class tracks the position and a size that shrinks on each removal.
 */
package unnamed

abstract class IndexedIterator<T>(private var size: Int) : MutableIterator<T> {
    private var position = 0
    private var canRemove = false

    override fun hasNext() = position < size

    override fun next(): T {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val result = getItem(position)
        position++
        canRemove = true
        return result
    }

    override fun remove() {
        if (!canRemove) {
            throw IllegalStateException("Call next() before removing an element.")
        }
        // Stepping back first makes the next call to next() return the element that shifted into
        // the removed slot.
        position--
        removeAt(position)
        size--

        canRemove = false
    }

    abstract fun getItem(index: Int): T

    abstract fun removeAt(index: Int)
}
