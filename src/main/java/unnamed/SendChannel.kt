package unnamed

/**
 * Sending side of a channel.
 *
 * @param E the type of elements that can be sent to this channel.
 */
public interface SendChannel<in E> {
    /**
     * Returns `true` when this channel is closed for send.
     */
    public val isClosedForSend: Boolean

    /**
     * Registers [handler] which is invoked once the channel is closed or cancelled.
     */
    public fun invokeOnClose(handler: (cause: Throwable?) -> Unit)

    /**
     * Sends the specified [element] to this channel, suspending the caller if needed.
     */
    public suspend fun send(element: E)

    /**
     * Tries to add the specified [element] to this channel without suspending.
     */
    public fun trySend(element: E): Any?

    /**
     * Closes this channel with an optional exceptional [cause].
     */
    public fun close(cause: Throwable? = null): Boolean
}
