/*
 * Holds a usage count in an AtomicInteger, so reads and resets from several threads see one
 * consistent value. Here the count can only be read or reset to zero.
 */
package unnamed

import android.util.Log as Logger
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

class VideoUsageControl(private val executor: Executor) {

    private val usageCount = AtomicInteger(0)

    /**
     * @return current usage count
     */
    fun getUsage(): Int {
        return usageCount.get()
    }

    /**
     * Direct reset usage result
     */
    fun directResetUsageResult() {
        usageCount.set(0)
        Logger.d(TAG, "resetDirectly: mVideoUsage reset!")
    }

    companion object {

        private const val TAG = "VideoUsageControl"
    }
}
