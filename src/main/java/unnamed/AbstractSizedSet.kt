/*
 * Set base class whose size is recomputed by calling computeSize on every read.
 */
package unnamed

import java.util.AbstractSet

abstract class AbstractSizedSet<E> : AbstractSet<E>() {

    final override val size get() = computeSize()

    abstract fun computeSize(): Int
}
