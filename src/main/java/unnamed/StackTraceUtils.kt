@file:JvmName("StackTraceUtils")

package unnamed

internal val STACK_TRACE_ELEMENT = CallerLocator().getCallerStackTrace()
/**
 * If the reflective name lookup fails, a fixed class name is used instead.
 */
internal val BASE_CONTINUATION_CLASS = runCatching { Continuation2::class.java.canonicalName }
    .getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }
/**
 * This looks the class up by string, which must match this file's JvmName in package unnamed.
 */
internal val STACK_TRACE_RECOVERY_CLASS = runCatching { Class.forName("unnamed.StackTraceUtils").canonicalName }
    .getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }

// Returns the exception unchanged.
fun <E : Throwable> keepStackTrace(exception: E): E = exception
