/*
 * Abstract collection base whose subclasses must supply size as a property.
 */
package unnamed

import java.util.AbstractCollection

abstract class AbstractSizedCollection<E> : AbstractCollection<E>() {
	abstract override val size: Int
}
