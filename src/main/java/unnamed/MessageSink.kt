/*
 * Abstract sink for messages of type I: send forwards to sendWithCallback with a null callback,
 * and subclasses implement close.
 */
package unnamed

import androidx.core.app.ActivityOptionsCompat as MessageCallback

public abstract class MessageSink<I> {
    /** Sends [message] without a callback. */
    public open fun send(message: I) {
        return sendWithCallback(message, null)
    }
 abstract public  fun sendWithCallback(message: I, callback: MessageCallback?)
 public abstract fun close()
}
