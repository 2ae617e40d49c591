/*
 * Presents the keys of a BackingMap as a live MutableSet. Lookups, iteration, removal and clear
 * all go to that map, and the size is read from the map on each computeSize call. Adding is not
 * supported. The bulk remove and retain methods call checkMutable before the inherited logic runs.
 */
package unnamed

internal class MapKeySet<E>(private val backingMap: BackingMap<E, *>) : AbstractSizedSet<E>(), MutableSet<E>,
    Countable {

    override fun contains(element: E): Boolean = backingMap.containsKey(element)

    override fun iterator(): MutableIterator<E> = backingMap.keyIterator()

    override fun add(element: E): Boolean = throw UnsupportedOperationException()

    override fun remove(element: E): Boolean = backingMap.removeKey(element)

    override fun clear() {
        backingMap.clear()
    }

    override fun isEmpty(): Boolean = backingMap.isEmpty()

    override fun removeAll(elements: Collection<E>): Boolean {
        backingMap.checkMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backingMap.checkMutable()
        return super.retainAll(elements)
    }

    override fun computeSize(): Int = backingMap.size

    override fun addAll(elements: Collection<E>): Boolean = throw UnsupportedOperationException()
}
