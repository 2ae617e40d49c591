package unnamed

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** What a request's observer passes on: subscribed (clear), a value, an error, the end. */
interface ResultListener<T> {
    fun clear()
    fun onNext(value: T)
    fun onError(e: Throwable?)
    fun onComplete()
}

/** A request's callback as MiviRaHttpClient drives it; getType() is the result type to convert to. */
interface ResponseCallback<T> : ResultListener<T> {
    fun getType(): Type
    fun onSuccess(result: T?)
    fun onFinish()
    fun onDownloading(current: Long, total: Long)
}

typealias RequestCallback<T> = ResponseCallback<T>

/**
 * Base of the download callbacks. Subclasses override the hooks under several names; each default
 * passes on to the next name: start clear -> onStart; progress onDownloading -> onProgress;
 * result onNext -> onSuccess -> onComplete -> onDownloaded; end onComplete() -> onFinish -> onEnd;
 * error onError -> onFailure.
 */
abstract class DataSource<T> : ResponseCallback<T> {
    /** T as the subclass fixes it, e.g. DownloadResult for BaseDataSource. */
    override fun getType(): Type {
        var type: Type? = javaClass.genericSuperclass
        var cls: Class<*>? = javaClass
        while (type !is ParameterizedType || type.rawType != DataSource::class.java) {
            cls = cls!!.superclass
            type = cls.genericSuperclass
        }
        return type.actualTypeArguments[0]
    }

    override fun clear() = onStart()
    open fun onStart() {}

    override fun onDownloading(current: Long, total: Long) = onProgress(current, total)
    open fun onProgress(current: Long, total: Long) {}

    override fun onNext(value: T) = onSuccess(value)
    override fun onSuccess(result: T?) = onComplete(result)
    open fun onComplete(result: T?) = onDownloaded(result)
    open fun onDownloaded(result: T?) {}

    override fun onComplete() = onFinish()
    override fun onFinish() = onEnd()
    open fun onEnd() {}

    override fun onError(e: Throwable?) = onFailure(e)
    open fun onFailure(throwable: Throwable?) {}
}
