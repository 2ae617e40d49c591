/*
 * Wraps the device manager's callback-based call, which makes a watch-face path current, as a
 * suspend function that returns true on success and false on failure.
 */
package unnamed

import android.util.Log
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object WatchFaceSwitcher {
    private val logger = Logger.tag("WatchFace/Switch")
    private val switcher = DeviceManager2.getInstance()

    @JvmStatic
    suspend fun switchWatchFace(watchPath: String): Boolean = withContext(CoroutineDispatchers.dispatcherFactory()) {
        // Suspends until either callback fires. Each callback checks isCompleted first, so the
        // continuation is resumed at most once and a late or repeated callback is ignored.
        suspendCancellableCoroutine { cont: CancellableContinuation<Boolean> ->
            switcher.setCurrentWatchInfo(watchPath, object : OnWatchOpCallback<FatFile> {
                override fun onSuccess(file: FatFile?) {
                    logger.log(Log.DEBUG, "杰理切换表盘成功 : $file")
                    if (cont.isCompleted.not()) {
                        cont.resume(true)
                    }
                }

                override fun onFailed(error: BaseError?) {
                    logger.log(Log.DEBUG, "杰理切换表盘失败 : $error")
                    if (cont.isCompleted.not()) {
                        cont.resume(false)
                    }
                }
            })
        }
    }

}
