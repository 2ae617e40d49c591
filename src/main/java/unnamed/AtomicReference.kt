/*
 * Extension operators that let a property delegate to an AtomicReference, so reads call get and
 * writes call set.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

// Lets an AtomicReference back a delegated property.
@Suppress("NOTHING_TO_INLINE")
inline operator fun <T> AtomicReference<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()

@Suppress("NOTHING_TO_INLINE")
inline operator fun <T> AtomicReference<T>.setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    set(value)
}
