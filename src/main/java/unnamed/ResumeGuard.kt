/*
 * Guards a cancelled continuation against being resumed more than once. tryResume uses an atomic
 * field updater to switch an int field from 0 to 1, so only the first caller on any thread gets
 * true. When no cause is given, a CancellationException naming the continuation is passed to the
 * base class.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class ResumeGuard(continuation: hl0<*>, cause: Throwable?, resolveDirectly: Boolean) :
    CancellableBase(
        cause ?: CancellationException("Continuation $continuation was cancelled normally"),
        resolveDirectly
    ) {
    // Only accessed through RESUMED_UPDATER, which looks the field up by name
    @Volatile
    private var `_resumed$volatile`: Int = 0

    fun tryResume(): Boolean {
        return getUpdater().compareAndSet(this, 0, 1)
    }

    companion object {
        @JvmField
        val RESUMED_UPDATER: AtomicIntegerFieldUpdater<ResumeGuard> =
            AtomicIntegerFieldUpdater.newUpdater(
                ResumeGuard::class.java,
                "_resumed\$volatile"
            )

        @JvmStatic
        fun getUpdater(): AtomicIntegerFieldUpdater<ResumeGuard> {
            return RESUMED_UPDATER
        }
    }
}
