/*
 * Builds a multipart form body from the inherited params map and wraps it so that upload progress
 * is reported through the configured callback executor. A File becomes a streamed file part, a
 * content Uri is read into memory as a byte part, and any other value becomes a plain text field.
 */
package unnamed

import android.net.Uri
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MultipartUploadRequest : UploadRequest() {

    override fun buildRequestBody(): RequestBody {
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val params: Map<String, Any>? = `params`
        // When params is null or empty, no part is added, and OkHttp's
        // MultipartBody.Builder.build() throws IllegalStateException for a body with no parts.
        if (params != null && params.isNotEmpty()) {
            for (entry: Map.Entry<String, Any?> in params.entries) {
                val key: String = entry.key
                val value: Any? = entry.value
                when (value) {
                    is File -> {
                        // The file's own name is sent as the filename, and the content is streamed
                        // from disk.
                        builder.addFormDataPart(key, (value).name, RequestBody.create("application/octet-stream".toMediaType(), (value)))
                    }
                    is Uri -> {
                        try {
                            // Requires a non-null context. The whole stream is read into memory
                            // and the key is reused as the filename. If the stream is null or
                            // reading throws IOException, this part is left out and the upload
                            // continues without it.
                            val stream: java.io.InputStream? = (context!!).contentResolver.openInputStream((value))
                            if (stream != null) {
                                val bytes: ByteArray = stream.use { it.readBytes() }
                                builder.addFormDataPart(key, key, ByteArrayRequestBody("application/octet-stream".toMediaType(), bytes))
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        // A null value is sent as the text "null".
                        builder.addFormDataPart(key, "$value")
                    }
                }
            }
        }
        // Each progress event is posted to the callback executor, and progressCallback is read
        // only when the task runs; without an executor, progress events are dropped.
        return ProgressRequestBody(builder.build(), object : UploadProgressListener {
            override fun onProgress(bytesSent: Long, totalBytes: Long) {
                val executor: Executor? = RequestConfig.getConfig().getCallbackExecutor()
                if (executor != null) {
                    executor.execute(
                                object : Runnable {
                                    override fun run() {
                                        val callback = progressCallback
                                        if (callback != null) {
                                            callback.onProgress(bytesSent, totalBytes)
                                        }
                                    }
                                },
                            )
                }
            }
        }, )
    }
}
