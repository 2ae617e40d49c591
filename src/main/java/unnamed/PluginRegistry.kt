/*
 * Finds CoroutineExceptionHandler services through ServiceLoader, and can pass a throwable to the
 * current thread's uncaught handler.
 */
package unnamed

import java.util.ServiceLoader
import kotlinx.coroutines.CoroutineExceptionHandler

object PluginRegistry {

    /**
     * Loaded once when the object is first used, then copied into a list so it can be iterated
     * repeatedly.
     */
    @JvmStatic
    val plugins: Collection<CoroutineExceptionHandler> = ServiceLoader.load(
        CoroutineExceptionHandler::class.java,
        CoroutineExceptionHandler::class.java.classLoader
    ).iterator().asSequence().toList()

    // Hands the throwable to the current thread's uncaught exception handler
    @JvmStatic
    fun rethrowOnCurrentThread(th: Throwable) {
        val currentThread = Thread.currentThread()
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, th)
    }
}
