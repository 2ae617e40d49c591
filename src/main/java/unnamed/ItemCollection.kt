/*
 * A read-only collection of Item that also allows access by index.
 */
package unnamed

interface ItemCollection : Collection<Item> {
    fun get(index: Int): Item
}
