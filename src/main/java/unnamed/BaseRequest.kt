package unnamed

import android.content.Context
import androidx.fragment.app.Fragment

abstract class BaseRequest(context: Context) {

    private var host: Any = context
    private var url: String = ""
    private var params: Map<String, Any?>? = null
    private var callback: RequestCallback<*>? = null
    private var body: Any? = null

    fun getCallback(): RequestCallback<*>? {
        return callback
    }

    fun getHost(): Any = host

    fun <T : Any?> send(callback: RequestCallback<T>) {
        // The callback is stored before execution, so getCallback returns it while the request
        // runs.
        this.callback = callback
        MiviRaHttpClient.instance.execute2(this, callback)
    }

    fun getContext(): Context? {
        // requireContext throws if the fragment is not attached. Any other host gives null.
        return when (host) {
            is Context -> (host as Context)
            is Fragment -> (host as Fragment).requireContext()
            else -> null
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getParams(): Map<String, Any>? {
        // Null values are dropped, which is what makes the cast to non-null values hold.
        return params?.filterValues {
            it != null
        } as Map<String, Any>?
    }

    fun setBody(body: Any?): BaseRequest {
        this.body = body
        return this
    }

    fun getBody(): Any {
        // Never returns null. An unset body falls back to the registry's empty value.
        return body ?: DisposableRegistry.empty()
    }

    fun getUrl(): String {
        return url
    }

    fun setUrl(url: String): BaseRequest {
        this.url = url
        return this
    }
}
