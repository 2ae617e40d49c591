/*
 * Keeps one process-wide, thread-safe map from request tags to RxJava Disposables, reached through
 * getInstance.
 */
package unnamed

import io.reactivex.disposables.Disposable
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class DisposableRegistry {
    companion object {
        fun getInstance(): DisposableRegistry {
            return SingletonHolder.getInstance()
        }

        fun randomId(): String {
            return UUID.randomUUID().toString()
        }

        /** The tag of a request that names none: a fresh id. */
        fun empty(): Any = randomId()
    }

    /**
     * Null tags are skipped in add and remove because ConcurrentHashMap rejects null keys. Adding
     * a tag again replaces the old entry without disposing it, and remove only drops the entry.
     */
    private val disposables: MutableMap<Any?, Disposable> = ConcurrentHashMap<Any?, Disposable>(16)

    fun add(tag: Any?, disposable: Disposable) {
        if (tag == null) return
        disposables.put(tag, disposable)
    }

    fun remove(tag: Any?) {
        if (tag == null) return
        disposables.remove(tag)
    }

    private object SingletonHolder {
        private val shared = DisposableRegistry()

        fun getInstance(): DisposableRegistry {
            return shared
        }
    }
}
