/*
 * A NodeOwner that also supplies a value of type T through a suspending fetch.
 */
package unnamed

interface SuspendFetcher<T> : NodeOwner {
    suspend fun fetchData(): T
}
