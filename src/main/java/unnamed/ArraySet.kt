package unnamed

import java.util.ConcurrentModificationException

/**
 * Replaces both arrays with empty ones of the given size. Existing contents are dropped, so copy
 * them first.
 */
fun <E> HashedArraySet<E>.allocArrays(size: Int) {
    hashes = IntArray(size)
    array = arrayOfNulls<Any?>(size)
}

/**
 * Searches the first elementCount sorted hashes. An index out of range means the set changed
 * during the search.
 */
fun <E> HashedArraySet<E>.binarySearchHashes(hash: Int): Int {
    try {
        return binarySearch(hashes, elementCount, hash)
    } catch (e: IndexOutOfBoundsException) {
        throw ConcurrentModificationException()
    }
}

/**
 * Returns the key's index, or the inverse of the insertion point. For example, an end of 3 returns
 * -4. Equal hashes sit next to each other.
 */
fun <E> HashedArraySet<E>.indexOf(key: Any?, hash: Int): Int {
    val n = elementCount

    // Important fast case: if nothing is in here, nothing to look for.
    if (n == 0) {
        return -1
    }

    val index = binarySearchHashes(hash)

    // If the hash code wasn't found, then we have no entry for this key.
    if (index < 0) {
        return index
    }

    // If the key at the returned index matches, that's what we want.
    if (key == array[index]) {
        return index
    }

    // Search for a matching key after the index.
    var end = index + 1
    while (end < n && hashes[end] == hash) {
        if (key == array[end]) return end
        end++
    }

    // Search for a matching key before the index.
    var i = index - 1
    while (i >= 0 && hashes[i] == hash) {
        if (key == array[i]) return i
        i--
    }

    // Key not found -- return negative value indicating where a
    // new entry for this key should go.  We use the end of the
    // hash chain to reduce the number of array entries that will
    // need to be copied when inserting.
    return end.inv()
}

/**
 * null is stored under hash 0.
 */
fun <E> HashedArraySet<E>.indexOfNull(): Int {
    return indexOf(null, 0)
}
