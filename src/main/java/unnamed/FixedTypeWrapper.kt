/*
 * Declares a BaseBuffer subclass that fixes its constructor argument at 33.
 */
package unnamed

class FixedTypeWrapper : BaseBuffer(33)
