/*
 * Holds posted values in `pending` until the first flush, then passes each one to
 * `callbackInvoker`. After that flush, every later post is delivered at once. `flushed` is read
 * once without the lock and again inside it, so only one caller drains `pending`. Callbacks run
 * outside the lock.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 延迟回调队列
 * @param callbackInvoker: 需要执行的回调
 * @param canPost: 可以执行回调的条件，当【canPost】调用后返回true就会执行
 * @return 回调队列实例
 */
class DeferredCallbackQueue<T>(
    private val callbackInvoker: (T) -> Unit,
    private val canPost: (() -> Boolean)? = null,
) {
    private var flushed = false
    private val lock = ReentrantLock()
    private val pending: MutableList<T> = ArrayList()

    fun isFlushed() = flushed

    /**
     * 执行所有回调
     * 注：在执行第一次回调内，可以增加新加入的回调，新加入的回调也会被立刻执行
     */
    fun flush(){
        if (isFlushed())return
        val list = lock.withLock {
            if (isFlushed()) return
            flushed = true
            pending.toList().apply { pending.clear() }
        }
        list.forEach { callbackInvoker(it) }
    }

    /**
     * 提交延时回调，会在可以回调时，执行所有回调
     * @param data : 回调数据
     */
    fun post(data: T) {
        // `canPost` is checked on every post. A null `canPost` never triggers a flush, so values
        // wait for an explicit `flush()`.
        if (canPost?.invoke() == true) flush()

        if (isFlushed()){
            callbackInvoker(data)
            return
        }

        val pendingPost = lock.withLock {
            if (isFlushed()) false
            else pending.add(data)
        }
        // False means a flush ran between the unlocked check and taking the lock, so the value is
        // delivered here instead of being stranded in `pending`.
        if (!pendingPost){
            callbackInvoker(data)
        }
    }

    /**
     * 取消指定延时回调
     * @param data : 回调数据
     */
    fun cancel(data: T) {
        lock.withLock {
            pending.remove(data)
        }
    }
}
