package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** A stream of values (ValueSource, ValueHolder): kotlinx's Flow. */
typealias ValueReader<V> = Flow<V>

/** A ValueHolder whose value can be set; collectors get each new value. */
interface MutableValueHolder<T> : ValueHolder<T> {
    fun setValue(value: T)
}

fun <T> ValueHolder<T>.getValue(): T = value

/** Holders over kotlinx's MutableStateFlow. */
object ValueHolderFactory {
    fun <T> create(initial: T): MutableValueHolder<T> = StateHolder(MutableStateFlow(initial))

    private class StateHolder<T>(private val state: MutableStateFlow<T>) : MutableValueHolder<T>, Flow<T> by state {
        override val value: T get() = state.value

        override fun setValue(value: T) {
            state.value = value
        }
    }
}
