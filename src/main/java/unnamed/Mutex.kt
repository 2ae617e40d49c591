/*
 * Creates mutexes, unlocked unless asked otherwise, and exposes the shared no-owner token.
 */
package unnamed

private val NO_OWNER = Symbol("NO_OWNER")

private val ALREADY_LOCKED_BY_OWNER = Symbol("ALREADY_LOCKED_BY_OWNER")


fun createMutex(locked: Boolean = false): Mutex = MutexImpl(locked)


fun getNoOwnerToken() : Symbol = NO_OWNER
