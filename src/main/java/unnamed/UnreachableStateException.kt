/*
 * Defines an unchecked exception that carries no message and no cause.
 */
package unnamed

class UnreachableStateException : RuntimeException()
