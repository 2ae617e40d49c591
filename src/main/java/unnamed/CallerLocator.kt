/*
 * Creates a new exception and passes its stack trace, with LogPrinter's simple name, to
 * StackTraceUtils so it can pick the calling frame.
 */
package unnamed

class CallerLocator {
    fun getCallerStackTrace(): StackTraceElement {
        return StackTraceUtils.findCaller(Exception(), LogPrinter::class.java.simpleName)
    }
}
