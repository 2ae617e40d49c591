/*
 * Looks up by reflection the name of the module that a continuation frame's class belongs to,
 * using the module API when the runtime has it. The three reflective methods are resolved once,
 * kept in cachedInfo and reused by every later call.
 */
package unnamed

import java.lang.reflect.Method

object ModuleNameResolver {

        private class ModuleInfo(
            val getModuleMethod: Method?,
            val getDescriptorMethod: Method?,
            val getNameMethod: Method?
        )

        private val FALLBACK = ModuleInfo(null, null, null)

        private var cachedInfo: ModuleInfo? = null

        private fun loadModuleInfo(obj: ContinuationFrame): ModuleInfo {
            return try {
                val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")

                val moduleClass = obj.javaClass.classLoader.loadClass("java.lang.Module")
                val getDescriptorMethod = moduleClass.getDeclaredMethod("getDescriptor")

                val moduleDescriptorClass = obj.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
                val getNameMethod = moduleDescriptorClass.getDeclaredMethod("name")

                ModuleInfo(getModuleMethod, getDescriptorMethod, getNameMethod)
            } catch (e: Exception) {
                // Any lookup failure stores FALLBACK in the cache, so later calls return null
                // without trying the reflection again.
                FALLBACK
            }.also { cachedInfo = it }
        }

        fun getModuleName(continuation: ContinuationFrame): String? {
            val info = cachedInfo ?: loadModuleInfo(continuation)

            // This is an identity comparison: only the shared FALLBACK instance means the module
            // API is missing.
            if (info == FALLBACK) return null

            val module = info.getModuleMethod?.invoke(continuation.javaClass)
            val descriptor = module?.let { info.getDescriptorMethod?.invoke(it) }
            // A missing descriptor, as for an unnamed module, or a name that is not a String gives
            // null.
            return descriptor?.let { info.getNameMethod?.invoke(it) } as? String
        }
    }
