/*
 * Forwards RxJava Observer events to an optional ResultListener. When it receives its
 * subscription, it records it in DisposableRegistry under the tag, so the subscription can be
 * disposed through that tag. Both onError and onComplete forward the event first, then dispose,
 * which removes the registry entry and disposes the stored upstream.
 */
package unnamed

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

class ObserverWrapper<T : Any>(
    private val downstream: ResultListener<T>?,
    private val tag: Any?,
) : Observer<T>, Disposable {
    val upstream: AtomicReference<Disposable> = AtomicReference<Disposable>()

    private fun clearUpstream() {
        downstream?.clear()
    }

    override fun onError(e: Throwable) {
        downstream?.onError(e)
        dispose()
    }

    /**
     * The registry entry is removed before the upstream is disposed, so a terminated subscription
     * leaves no entry under its tag.
     */
    override fun dispose() {
        tag?.let {
            DisposableRegistry.getInstance().remove(it)
        }
        DisposableUtils.dispose(upstream)
    }

    override fun isDisposed() = DisposableUtils.isDisposed(upstream.get())

    override fun onSubscribe(d: Disposable) {
        // setOnce accepts only the first Disposable. Registration and the listener's clear() run
        // only when that first one is accepted.
        if (SubscriptionUtils.setOnce(upstream, d, ObserverWrapper::class.java)) {
            tag?.let {
                DisposableRegistry.getInstance().add(it, d)
            }
            // This calls the listener's clear() at subscription time.
            clearUpstream()
        }
    }

    override fun onNext(value: T) {
        downstream?.onNext(value)
    }

    override fun onComplete() {
        downstream?.onComplete()
        dispose()
    }

    companion object
}
