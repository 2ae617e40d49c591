/*
 * A read-only collection view of a byte array as unsigned bytes. Every member delegates to a
 * companion helper that takes the raw array, and each mutating method throws
 * UnsupportedOperationException. Bytes are stored signed and converted on read, so the byte -1
 * appears as UByte 255, and contains(255u) searches for -1.
 */
package unnamed

/**
 * storage is held by reference, so later changes to the array show through this view.
 */
class UByteCollection(val storage: ByteArray) : MutableCollection<UByte>  {
    companion object {
        fun storageContains(storage: ByteArray, element: Byte): Boolean = storage.contains(element)

        fun storageContainsAll(storage: ByteArray, elements: Collection<UByte>): Boolean {
            if(elements.isEmpty()) return true
            (elements as Collection<*>).forEach {
                if(it !is UByte || !storageContains(storage, it.toByte())) return false
            }
            return true
        }

        /**
         * Equality uses array identity while storageHash uses content, so two views of equal but
         * distinct arrays are unequal yet hash the same.
         */
        fun storageEquals(storage: ByteArray, other: Any?): Boolean {
            if(other !is UByteCollection) return false
            return storage == other.storage
        }

        fun storageSize(storage: ByteArray): Int = storage.size

        fun storageHash(storage: ByteArray): Int = storage.contentHashCode()

        fun storageIsEmpty(storage: ByteArray): Boolean = storage.isEmpty()

        fun storageIterator(storage: ByteArray): MutableIterator<UByte> = UByteIterator(storage)

        fun storageToString(storage: ByteArray): String = "UByteArray(storage=${storage.contentToString()})"
    }

    /**
     * Walks the array once from index 0. Calling next past the end throws NoSuchElementException
     * carrying the index, and remove always throws.
     */
    class UByteIterator(private val array: ByteArray) : MutableIterator<UByte> {
        private var index = 0

        fun nextByte(): UByte {
            if (index < array.size) {
                return array[index++].toUByte()
            }

            throw NoSuchElementException(index.toString())
        }

        override fun hasNext(): Boolean = index < array.size

        override fun next(): UByte = nextByte()

        override fun remove() {
            throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    fun containsByte(element: Byte): Boolean {
        return storageContains(storage, element)
    }

    override fun add(element: UByte): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun addAll(elements: Collection<UByte>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun clear() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }


    /**
     * Converting UByte to Byte keeps the bits, so 200u is searched for as -56.
     */
    override fun contains(element: UByte) = containsByte(element.toByte())

    override fun containsAll(elements: Collection<UByte>): Boolean = storageContainsAll(storage, elements)

    override fun equals(other: Any?): Boolean = storageEquals(storage, other)

    override fun hashCode(): Int = storageHash(storage)

    override fun isEmpty(): Boolean = storageIsEmpty(storage)

    override fun iterator(): MutableIterator<UByte> = storageIterator(storage)

    override fun remove(element: UByte): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun removeAll(elements: Collection<UByte>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun retainAll(elements: Collection<UByte>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override val size: Int
        get() = storageSize(storage)

    override fun toString(): String = storageToString(storage)
}
