/*
 * Passes the fixed value 20 to the BaseBuffer constructor and adds nothing else.
 */
package unnamed

internal class BoundedBuffer : BaseBuffer(20)
