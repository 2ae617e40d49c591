package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * 用于管理可关闭资源的注册表。它的作用类似于一个资源容器，支持注册、释放和全局关闭所有资源的功能，
 * 常用于管理需要在生命周期结束时自动关闭的协程、流、invoke、文件资源等。
 */
class CloseableRegistry {
    companion object {
        /**
         * The key the scope wrapper is stored under, so getCloseableByKey can retrieve it.
         */
        const val VIEW_MODEL_SCOPE_KEY = "androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY"
    }

    private val lock = Any()
    private val keyedCloseables = mutableMapOf<String, AutoCloseable>()
    private val closeables = mutableSetOf<AutoCloseable>()
    @Volatile
    // 标记当前注册表是否已经关闭。若为 true，后续新注册资源时将立即关闭资源而不会加入集合。
    private var closed = false

    constructor()

    /**
     * A constructor runs before closeAll can be called, so no closed check is needed here.
     */
    constructor(vararg closeables: AutoCloseable) {
        this.closeables.addAll(closeables)
    }

    constructor(viewModelScope: CoroutineScope) {
        putCloseable(VIEW_MODEL_SCOPE_KEY, asCloseable(viewModelScope))
    }

    constructor(viewModelScope: CoroutineScope, vararg closeables: AutoCloseable) {
        putCloseable(VIEW_MODEL_SCOPE_KEY, asCloseable(viewModelScope))
        this.closeables.addAll(closeables)
    }

    // Adds a [Closeable] to be closed at the end of the lifecycle of this holder.
    fun addCloseable(closeable: AutoCloseable) {
        // 如果注册表已经关闭，则立即关闭资源。
        if (closed) {
            closeQuietly(closeable)
            return
        }
        synchronized(lock) { closeables.add(closeable) }
    }

    // Sets a [Closeable] mapped to a [key] which will be closed at the end of the lifecycle of this holder.
    fun putCloseable(key: String, closeable: AutoCloseable) {
        // 如果注册表已经关闭，则立即关闭资源。
        if (closed) {
            closeQuietly(closeable)
            return
        }
        // 将可关闭的资源添加到键值对映射中，若已存在该键，则返回旧的资源。
        val oldCloseable =
            synchronized(lock) {
                // put() 返回值含义：
                // 若原来 key 已存在，put 会返回旧值（即被覆盖的值）。
                // 若 key 不存在，返回 null。
                keyedCloseables.put(key, closeable)
            }
        // 若原来 key 已存在，则关闭旧的值。
        closeQuietly(oldCloseable)
    }

    // Retrieve the [T] [Closeable] previously set using the [key]; null if the key was not found.
    fun <T : AutoCloseable> getCloseableByKey(key: String): T? {
        // T is erased, so as? T does not check the type. A wrong T surfaces as ClassCastException
        // where the result is used, not as null.
        val closeableByKey = synchronized(lock) { keyedCloseables[key] }
        // as？ 是安全的类型转换操作符,closeableByKey：AutoCloseable? -> T?
        return closeableByKey as? T
    }

    // Closes all [Closeable]s in this holder when its lifecycle ends.
    fun closeAll() {
        if (closed) return
        // closed is set before taking the lock, so a later add or put closes its resource
        // immediately instead of storing it.
        closed = true
        synchronized(lock) {
            var failure: RuntimeException? = null
            for (closeable in keyedCloseables.values) {
                try {
                    closeQuietly(closeable)
                } catch (e: RuntimeException) {
                    if (failure == null) failure = e else failure.addSuppressed(e)
                }
            }
            for (autoCloseable in closeables) {
                try {
                    closeQuietly(autoCloseable)
                } catch (e: RuntimeException) {
                    if (failure == null) failure = e else failure.addSuppressed(e)
                }
            }
            closeables.clear()
            if (failure != null) throw failure
        }
    }

    /**
     * Closes the given [AutoCloseable] if it is not null; a failure while closing is rethrown
     * as a [RuntimeException].
     */
    private fun closeQuietly(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
