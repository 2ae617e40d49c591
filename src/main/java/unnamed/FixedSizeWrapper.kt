/*
 * A BaseBuffer subclass that only passes 17 to its constructor.
 */
package unnamed

class FixedSizeWrapper : BaseBuffer(17)
