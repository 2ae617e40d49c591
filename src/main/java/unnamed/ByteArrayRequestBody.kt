/*
 * Sends a fixed byte array as an OkHttp request body; contentLength reports the array size and
 * writeTo writes all of it.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ByteArrayRequestBody(
    private val mediaType: MediaType?,
    private val content: ByteArray
) : RequestBody() {
    override fun contentType() = mediaType

    override fun contentLength() = content.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(content, 0, content.size)
    }
}
