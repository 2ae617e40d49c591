/*
 * A BaseBuffer subclass that fixes its capacity at 8 and adds nothing else.
 */
package unnamed

internal class BufferStub : BaseBuffer(
    capacity = 8
)
