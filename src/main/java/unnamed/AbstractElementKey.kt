package unnamed

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

abstract class AbstractElementKey<out B: Element, E: B>(
    baseKey: Key<B>,
    private val safeCast: (Element) -> E?
) : Key<E> {
    // A key derived from another derived key shares that key's base key
    private val baseKey: Key<*> = if(baseKey is AbstractElementKey<*,*>) baseKey.baseKey else baseKey

    /**
     * Matches this key or its base key, so a lookup by the base key also finds this element.
     */
    fun isKeyOf(key: Key<*>): Boolean = key === this || baseKey === key

    /**
     * Returns null when safeCast rejects the element.
     */
    fun cast(element: Element): E? = safeCast(element)
}
