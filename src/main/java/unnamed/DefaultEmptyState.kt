/*
 * AbstractSdkBase subclass that only passes the constant 11 to its constructor.
 */
package unnamed

class DefaultEmptyState : AbstractSdkBase(11)
