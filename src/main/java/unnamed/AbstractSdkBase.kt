/*
 * Declares an abstract subclass of BaseBuffer that passes its capacity straight to the superclass
 * constructor.
 */
package unnamed

abstract class AbstractSdkBase(capacity: Int) : BaseBuffer(capacity)
