/*
 * Holds an enabled flag, a list of Cancellable handles and an optional change listener for a
 * back-event handler. Subclasses must implement handleOnBackPressed and may override the start,
 * progress and cancel hooks, which do nothing by default. setEnabled stores the new flag before
 * calling the listener, so the listener sees the new value through isEnabled.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 返回事件处理器
 * @param enabled 是否拦截系统返回事件
 */
abstract class OnBackCallback(enabled: Boolean) {

    private var enabled: Boolean = false

    private val cancellables: CopyOnWriteArrayList<Cancellable> = CopyOnWriteArrayList()

    private var enabledChangedCallback: (() -> Unit)? = null

    init {
        this.enabled = enabled
    }

    /**
     * 系统返回事件触发的时刻
     */
    abstract fun handleOnBackPressed()

    fun addCancellable(cancellable: Cancellable) {
        cancellables += cancellable
    }

    open fun handleOnBackStarted(backEvent: BackEventCompat) = Unit

    open fun handleOnBackProgressed(backEvent: BackEventCompat) = Unit

    open fun handleOnBackCancelled() = Unit

    fun isEnabled(): Boolean = enabled

    fun cancelAll() {
        // CopyOnWriteArrayList iterates over a snapshot, so a cancellable that removes itself
        // during cancel() does not disturb the loop.
        cancellables.forEach { cancellable ->
            cancellable.cancel()
        }
    }

    fun removeCancellable(cancellable: Cancellable) {
        cancellables.remove(cancellable)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        enabledChangedCallback?.invoke()
    }

    fun setEnabledChangedCallback(callback: (() -> Unit)?) {
        enabledChangedCallback = callback
    }

    fun getEnabledChangedCallback(): (() -> Unit)? = enabledChangedCallback
}
