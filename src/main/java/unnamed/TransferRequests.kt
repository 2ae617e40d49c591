package unnamed

import android.content.Context
import com.jieli.jl_health_http.HttpClient
import okhttp3.RequestBody

/** A request sent with POST to its url; the subclass builds the body. */
abstract class PostRequest(context: Context) : BaseRequest(context) {
    abstract fun buildRequestBody(): RequestBody?
}

/** A request sent with PUT to its url; the subclass builds the body. */
abstract class PutRequest(context: Context) : BaseRequest(context) {
    abstract fun buildRequestBody(): RequestBody?
}

/** A POST upload not tied to a screen (the app's context); progressCallback hears the bytes sent. */
abstract class UploadRequest : PostRequest(HttpClient.getContext()) {
    var progressCallback: ProgressListener? = null
}
