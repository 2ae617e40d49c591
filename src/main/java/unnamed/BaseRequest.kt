/*
 * Holds the settings of one request, set by chaining setUrl and setBody, and sends it through
 * MiviRaHttpClient with a callback that is kept on the request. The host passed in yields a
 * Context, and params drops entries whose value is null before they are read.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.Fragment

abstract class BaseRequest(context: Context) {

    val host: Any = context
    var url: String = ""
        private set
    private var paramMap: Map<String, Any?>? = null
    private var callback: RequestCallback<*>? = null
    private var bodyValue: Any? = null

    fun getCallback(): RequestCallback<*>? {
        return callback
    }

    fun <T : Any?> send(callback: RequestCallback<T>) {
        this.callback = callback
        // The callback is stored before execute2 runs, so getCallback already returns it during
        // the call.
        MiviRaHttpClient.instance.execute2(this, callback)
    }

    fun <T : Any?> start(callback: RequestCallback<T>) = send(callback)

    val context: Context? get() {
        return when (host) {
            is Context -> (host as Context)
            is Fragment -> (host as Fragment).requireContext()
            else -> null
        }
    }

    @Suppress("UNCHECKED_CAST")
    val params: Map<String, Any>? get() {
        return paramMap?.filterValues {
            it != null
        } as Map<String, Any>?
    }

    fun setBody(body: Any?): BaseRequest {
        this.bodyValue = body
        return this
    }

    val body: Any get() {
        // With no body set, this falls back to DisposableRegistry.empty(), so the getter never
        // yields null.
        return bodyValue ?: DisposableRegistry.empty()
    }

    fun setUrl(url: String): BaseRequest {
        this.url = url
        return this
    }
}
