/*
 * Filters over params F; getActions returns no continuations unless overridden.
 */
package unnamed

import kotlin.coroutines.Continuation

interface ItemFilter<F> {
    fun accepts(params: F?): Boolean
    fun getActions(params: F): Array<Continuation<Unit>> = emptyArray()
}
