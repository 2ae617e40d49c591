package unnamed

import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.NotificationMsg

/** Sends a phone notification to the watch. */
object NotificationMsgSender {
    fun send(msg: NotificationMsg, callback: OnWatchOpCallback<Boolean>?) = CustomCommandSender.sendNotification(msg, callback)
}
