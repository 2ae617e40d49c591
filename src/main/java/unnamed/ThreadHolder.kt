/*
 * ThreadElement subclass that only stores the thread passed to its constructor.
 */
package unnamed

internal class ThreadHolder(override val thread: Thread) : ThreadElement()
