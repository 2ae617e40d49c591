/*
 * Adapts an Android Handler to Executor, so each task is posted to the handler's queue and runs on
 * that handler's looper thread.
 */
package unnamed

import android.os.Handler
import java.util.concurrent.Executor

open class HandlerExecutor(val handler: Handler) : Executor {
    override fun execute(r: Runnable) {
        handler.post(r)
    }
}
