/*
 * Subclass of BaseBuffer that passes 1 to its constructor and adds nothing.
 */
package unnamed

class IntKeyedBase : BaseBuffer(1)
