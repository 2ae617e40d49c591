/*
 * Hands out MutableSetBuilder objects typed only as Set and later turns one back into its built
 * set, while singleton2 wraps one element in an unmodifiable set.
 */
package unnamed

import java.util.Collections

object SetBuilder {
    @JvmStatic
    fun <E> build(builder: Set<E>): Set<E> {
        // A set that was not created as a MutableSetBuilder makes this cast throw
        // ClassCastException.
        val setBuilder = builder as MutableSetBuilder<E>
        return setBuilder.build()
    }

    @JvmStatic
    fun <E> newBuilder(): Set<E> {
        val ts = MutableSetBuilder<E>()
        return ts
    }

    @JvmStatic
    fun <E> newBuilderWithCapacity(capacity: Int): Set<E> {
        val ts = MutableSetBuilder<E>(capacity)
        return ts
    }

    @JvmStatic
    fun <T> singleton2(element: T): Set<T> {
        val set = Collections.singleton(element)
        return set
    }
}
