/*
 * Declares acquire, which may return null, and release, which takes an instance back and returns a
 * Boolean.
 */
package unnamed

interface m63<T> {
    fun acquire(): T?
    fun release(instance: T): Boolean
}
