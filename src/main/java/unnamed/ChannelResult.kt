/*
 * Packs a channel operation's outcome into one untyped field. Any value that is not a Failed means
 * success, the shared Failed instance means plain failure, and Closed, a Failed subclass carrying
 * an optional cause, means closed. So isClosed implies failure, and getOrNull returns null for
 * both failure kinds and for a successful null.
 */
package unnamed

@JvmInline
value class ChannelResult<T>(private val holder: Any?) {

    val isSuccess: Boolean
        get() = holder !is Failed

    val isClosed: Boolean
        get() = holder is Closed

    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = if (holder !is Failed) holder as T else null

    fun getCloseCause(): Throwable? = (holder as? Closed)?.cause

    override fun toString(): String =
        if (holder is Closed) holder.toString() else "Value($holder)"

    open class Failed {
        override fun toString(): String = "Failed"
    }

    class Closed(
        @JvmField val cause: Throwable?
    ) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        override fun hashCode(): Int = cause?.hashCode() ?: 0
        override fun toString(): String = "Closed($cause)"
    }

    companion object {
        private val failure = Failed()

        fun <E> closed(cause: Throwable?): ChannelResult<E> = ChannelResult(Closed(cause))

        fun <E> failure(): ChannelResult<E> = ChannelResult(failure)

        fun <E> success(value: E): ChannelResult<E> = ChannelResult(value)
    }
}
