/*
 * A timeout watchdog for one socket. When the AsyncTimeout fires, timedOut closes the socket, so
 * blocked reads or writes on it fail. newTimeoutException reports the timeout as a
 * SocketTimeoutException that wraps any cause.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

class SocketTimeoutWrapper(private val socket: Socket) : AsyncTimeout() {

    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null)
            ioe.initCause(cause)
        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: AssertionError) {
            // Only AssertionErrors that Logger treats as ignorable close failures are logged. Any
            // other AssertionError is rethrown.
            if (Logger.isIgnorableCloseError(e))
                Logger.get().log(Level.WARNING, "Failed to close timed out socket $socket", e)
            else
                throw e
        } catch (e: Exception) {
            // Any other exception from close is only logged, so timedOut does not propagate it.
            Logger.get().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }
    }
}
