/*
 * Wraps an OkHttp RequestBody and reports upload progress. writeTo reports 0, then sends the
 * wrapped body's bytes through a ProgressForwardingSink that adds each chunk to a running total
 * and passes it, with the total length, to the listener. Without a listener, bytes go straight to
 * the given sink.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class ProgressRequestBody(private val requestBody: RequestBody, private val listener: ProgressListener?) : RequestBody() {
    private var cachedSink: BufferedSink? = null
    private var contentLength: Long = 0

    inner class ProgressForwardingSink(delegate: Sink) : ForwardingSink(delegate) {
        private var bytesWritten: Long = 0
        private var lastBytes: Long = 0

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            lastBytes = bytesWritten
            bytesWritten += byteCount
            // The check only fails when byteCount is 0, so zero-length writes are not reported.
            if (bytesWritten != lastBytes) {
                listener?.onProgress(bytesWritten, contentLength())
            }
        }
    }

    fun createProgressSink(sink: Sink): Sink {
        return ProgressForwardingSink(sink)
    }

    override fun contentLength(): Long {
        // The cached length is read again only while it is 0.
        if (contentLength == 0L) {
            contentLength = requestBody.contentLength()
        }
        return contentLength
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        if (listener == null) {
            requestBody.writeTo(sink)
            return
        }
        if (cachedSink == null) {
            cachedSink = createProgressSink(sink).buffer()
        }
        listener.onProgress(0L, contentLength())
        requestBody.writeTo(cachedSink!!)
        // Flushing pushes the buffered bytes through the counting sink, so the final total is
        // reported. Close also closes the delegate sink, and clearing the field makes the next
        // writeTo wrap the new sink.
        cachedSink?.let {
            it.flush()
            it.close()
        }
        cachedSink = null
    }
}
