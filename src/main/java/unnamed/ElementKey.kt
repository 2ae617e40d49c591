/*
 * A coroutine context element that is its own key, so context[ElementKey] finds it.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object ElementKey : CoroutineContext.Element, CoroutineContext.Key<ElementKey> {
    override val key: CoroutineContext.Key<*>
        get() = this
}
