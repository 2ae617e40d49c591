package unnamed

import java.io.IOException
import okio.Buffer

/**
 * A source that reads a fixed length of bytes from the target source.
 *
 * @param delegate - 需要限定长度的原始source
 * @param expectedLength - 要读取的字节长度
 * @param enforceLength - true，表示强制限定长度
 */
class FixedLengthSource(
    delegate: v24,
    private val expectedLength: Long,
    private val enforceLength: Boolean
) : wc1(delegate) {

    /**
     * This is the running total of bytes read across all calls.
     */
    private var bytesRead = 0L

    override fun x0(sink: Buffer, byteCount: Long): Long {
        var count = byteCount
        // Already past the expected length: read nothing more
        if (bytesRead > expectedLength) {
            // Only reachable without enforcement. A zero-byte read then leads to the overflow
            // exception below.
            count = 0
        } else if (enforceLength) {
            //限制长度
            val remainingBytes = expectedLength - bytesRead
            // When the enforced length is exactly reached, this reports end of stream without
            // reading the delegate.
            if (remainingBytes == 0L) return -1
            // For example, with 100 expected and 90 read, a request for 8192 becomes 10.
            count = count.coerceAtMost(remainingBytes)
        }
        val bytesRead = super.x0(sink, count)
        if (bytesRead != -1L) {
            this.bytesRead += bytesRead
        }
        //bytesRead: 累计已读取的字节长度
        if ((this.bytesRead < expectedLength && bytesRead == -1L) || this.bytesRead > expectedLength) {
            // The overshoot is cut from sink before throwing. With 100 expected and 120 read, the
            // last 20 bytes are dropped.
            if (bytesRead > 0 && this.bytesRead > expectedLength) rewindBuffer(
                sink, sink.size - (this.bytesRead - expectedLength)
            )
            throw IOException("expected $expectedLength bytes but got ${this.bytesRead}")
        }
        return bytesRead
    }

    /**
     * Keeps only the first byteCount bytes of buffer and drops the rest.
     */
    private fun rewindBuffer(buffer: Buffer, byteCount: Long) {
        val reverseBuffer = Buffer()
        reverseBuffer.writeAll(buffer)
        buffer.write(reverseBuffer, byteCount)
        reverseBuffer.clear()
    }
}
