/*
 * Holds slots that grow on demand: a read past the end gives null, and a write past the end copies
 * into a larger AtomicReferenceArray, published through the volatile field.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

class GrowableArray<T : Any>(initialSize: Int) {

    @Volatile
    private var array = AtomicReferenceArray<T>(initialSize)


    fun size(): Int = array.length()


    operator fun get(index: Int): T? {
        val array = array
        return if (index < array.length()) array[index] else null
    }


    operator fun set(index: Int, value: T) {
        val array = array
        val size = array.length()
        if (index < size) {
            array[index] = value
            return
        }

        // The new length is the larger of index+1 and double: size 4 with index 5 gives 8.
        val newArray = AtomicReferenceArray<T>((index + 1).coerceAtLeast(size * 2))
        for (i in 0 until size) {
            newArray[i] = array[i]
        }
        newArray[index] = value
        this.array = newArray
    }
}
