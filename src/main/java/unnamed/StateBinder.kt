/*
 * Coroutine context element that builds a state from a parent context and binds a state to a
 * context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface StateBinder<S> : CoroutineContext.Element {
    fun createState(parentContext: CoroutineContext): S
    fun bindState(context: CoroutineContext, state: S)
}
