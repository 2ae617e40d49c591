/*
 * Declares an open, message-less unchecked exception type for subclasses to extend.
 */
package unnamed

open class DispatchException : RuntimeException()
