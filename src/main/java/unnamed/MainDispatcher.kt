/*
 * Base for main-thread dispatchers. limitedParallelism validates the count, then passes this and
 * the name to LimitedDispatchers.namedOrThis. toString reports the public name when this instance
 * is Dispatchers.Main or its immediate form, and otherwise the class name and hex address.
 */
package unnamed

public abstract class MainDispatcher internal constructor() : CoroutineDispatcher() {
    override fun limitedParallelism(parallelism: Int, name: String?): CoroutineDispatcher {
        LimitedDispatchers.checkParallelism(parallelism)
        return LimitedDispatchers.namedOrThis(this, name)
    }


    /**
     * Returns the name of this dispatcher when it is the main or the immediate main dispatcher, else null.
     */
    fun toStringInternal(): String? {
        val main = Dispatchers.Main
        if (this === main) {
            return "Dispatchers.Main"
        }
        // Reading immediate may throw UnsupportedOperationException; that case counts as having no
        // immediate dispatcher.
        val immediate = try {
            main.immediate
        } catch (e: UnsupportedOperationException) {
            null
        }
        if (this === immediate) {
            return "Dispatchers.Main.immediate"
        }
        return null
    }

    override fun toString(): String {
        return toStringInternal() ?: (DebugStrings.classSimpleName(this) + "@" + DebugStrings.hexAddress(this))
    }

    public abstract val immediate: MainDispatcher?
}
