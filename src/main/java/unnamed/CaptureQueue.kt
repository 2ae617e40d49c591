package unnamed

import java.util.ArrayDeque

typealias BroadcastHub = androidx.localbroadcastmanager.content.LocalBroadcastManager

/** The times (ms) the watch asked for a photo that the camera screen has not taken yet, newest first. */
object CaptureQueue {
    private val pendingTimes = ArrayDeque<Long>()

    fun getPendingTimes(): ArrayDeque<Long> = pendingTimes
}
