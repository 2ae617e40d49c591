/*
 * Makes a BoundedPool usable from several threads by running every acquire and release under one
 * private lock.
 */
package unnamed

open class SynchronizedPool<T : Any>(maxPoolSize: Int) : BoundedPool<T>(maxPoolSize) {
    private val lock = Any()

    override fun acquire(): T? =
        synchronized(lock) {
            super.acquire()
        }

    override fun release(instance: T): Boolean =
        synchronized(lock) {
            super.release(instance)
        }
}
