/*
 * Dispatcher singleton that names itself "Dispatchers.IO" and hands each block to lq0.i.V0.
 * dispatch and dispatchYield differ only in the last boolean argument.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal object np4 : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        lq0.i.V0(block, true, false)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        lq0.i.V0(block, true, true)
    }

    override fun limitedParallelism(parallelism: Int, name: String?): CoroutineDispatcher {
        d42.a(parallelism)
        // At or above nh4.d, returns d42.b built from this dispatcher and the name. Smaller values
        // use the base implementation.
        return if (parallelism >= nh4.d) {
            d42.b(this, name)
        } else {
            super.limitedParallelism(parallelism, name)
        }
    }

    override fun toString() = "Dispatchers.IO"
}
