/*
 * Attaches a suppressed exception to a Throwable by reflection. The addSuppressed(Throwable)
 * method is looked up once, when ReflectionCache is first used, and if it is absent the call does
 * nothing. createStrategy returns a default strategy, and subclasses can override both methods.
 */
package unnamed

import java.lang.reflect.Method

open class SuppressionHelper {

    open fun createStrategy(): SuppressionStrategy {
        return DefaultSuppressionStrategy()
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ReflectionCache.addSuppressedMethod?.invoke(cause, exception)
    }

    private object ReflectionCache {
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }

        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }
    }
}
