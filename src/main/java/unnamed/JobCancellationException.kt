package unnamed

import java.util.concurrent.CancellationException

/**
 * Cancellation exception that carries a reference to the cancelled [job].
 */
@Suppress("PropertyName")
internal class JobCancellationException(
    message: String,
    cause: Throwable?,
    @Transient private val _job: NodeOwner?
) : CancellationException(message) {
    /**
     * The job at the moment of cancellation, or [DefaultNodeOwner] when none was given.
     */
    val job: NodeOwner
        get() = _job ?: DefaultNodeOwner

    /**
     * CancellationException only takes a message, so the cause is attached here.
     */
    init {
        if (cause != null) initCause(cause)
    }

    /**
     * Equal when message, job and cause match, which is the same set of fields hashCode uses.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other is JobCancellationException && other.message == message &&
            other.job == job && other.cause == cause
    }

    /**
     * message is never null because the constructor requires a non-null String.
     */
    override fun hashCode(): Int =
        ((message!!.hashCode() * 31 + job.hashCode()) * 31).plus((cause?.hashCode() ?: 0))

    override fun toString(): String =
        super.toString() + "; job=$job"

    // Disable stack trace recording for this exception
    override fun fillInStackTrace(): Throwable {
        // Cancellation is frequent, so skipping stack capture avoids that cost on every throw.
        stackTrace = emptyArray()
        return this
    }
}
