/*
 * Passes every read, timeout lookup and close straight to the wrapped okio Source, so subclasses
 * override only the calls they need to intercept.
 */
package unnamed

import okio.Buffer
import okio.Source
import okio.Timeout

/**
 * Forwarding wrapper around a source.
 */
abstract class ForwardingSource(
  @JvmField val delegate: Source
) : Source {
  fun delegate(): Source = delegate

  override fun read(sink: Buffer, byteCount: Long): Long {
    return delegate.read(sink, byteCount)
  }

  override fun timeout(): Timeout {
    return delegate.timeout()
  }

  override fun close() {
    delegate.close()
  }

  override fun toString(): String {
    return "${javaClass.simpleName}($delegate)"
  }
}
