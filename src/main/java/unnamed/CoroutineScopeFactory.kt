package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scopes for the app's long-lived helpers: on the main thread, one failed job leaves the others.
 */
object CoroutineScopeFactory {
    fun create(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}

/**
 * The dispatchers the app's work runs on; dispatcherFactory is the one for blocking work.
 */
object CoroutineDispatchers {
    val dispatcherFactory: CoroutineDispatcher = Dispatchers.IO
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
    val default get() = defaultDispatcher // device: QrScanFragment's name
    fun dispatcherFactory(): CoroutineDispatcher = dispatcherFactory
}
