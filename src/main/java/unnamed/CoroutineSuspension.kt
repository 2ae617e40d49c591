/*
 * Exposes Kotlin's COROUTINE_SUSPENDED marker through a static method that Java can call.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

open class CoroutineSuspension : CoroutineIntrinsicsBase() {
    companion object {
        @JvmStatic
        fun getCoroutineSuspended(): Any {
            return COROUTINE_SUSPENDED
        }
    }
}
