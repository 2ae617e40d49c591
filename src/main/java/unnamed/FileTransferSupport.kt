package unnamed

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import java.io.File
import java.io.OutputStream
import java.lang.reflect.Type
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

// The file-transfer layer's helpers (downloads of APKs, OTA packages and watch faces).

/** The Retrofit service for file transfers; its calls are RxJava Observables. */
typealias HttpService = FileDownloadService
typealias AdaptedCall<T> = Observable<T>

/** RxJava's own disposable helpers, under the names the observers use. */
typealias DisposableUtils = io.reactivex.internal.disposables.DisposableHelper
typealias SubscriptionUtils = io.reactivex.internal.util.EndConsumerHelper

/** Where transfer callbacks (progress, results) run: the main thread. */
class DataManager {
    private val mainExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }

    fun getExecutor(): Executor? = mainExecutor
    fun getCallbackExecutor(): Executor? = mainExecutor

    companion object {
        private val instance = DataManager()
        fun getInstance() = instance
        fun getConfig() = instance
    }
}

typealias RequestConfig = DataManager

/** Bytes moved so far of a body's length. */
interface ProgressListener {
    fun onProgress(read: Long, contentLength: Long)
}

typealias UploadProgressListener = ProgressListener

/** A response body that reports the bytes read from it. */
class ProgressResponseBody(private val body: ResponseBody, private val listener: ProgressListener) : ResponseBody() {
    private val source: BufferedSource by lazy {
        object : ForwardingSource(body.source()) {
            var total = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                if (read > 0) {
                    total += read
                    listener.onProgress(total, body.contentLength())
                }
                return read
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = body.contentType()
    override fun contentLength(): Long = body.contentLength()
    override fun source(): BufferedSource = source
}

object IoUtils {
    fun sink(out: OutputStream): Sink = out.sink()
    fun buffer(sink: Sink) = sink.buffer()
    fun buffer(source: Source) = source.buffer()
}

/** The MD5 of a file, lower-case hex: what the server gives as a file's checksum. */
object FileChecksum {
    fun compute(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}

/** A response body as the callback's type: the text for String, else JSON through Gson. */
class ResponseConverter {
    fun convert(body: ResponseBody, type: Type): Any = body.use {
        val text = it.string()
        if (type == String::class.java) text else Gson().fromJson<Any>(text, type)
    }
}

/** Retries a failed transfer up to count times, delayMillis apart. */
class RetryTransformer(private val count: Int, private val delayMillis: Long) : ObservableTransformer<Any, Any> {
    override fun apply(upstream: Observable<Any>): Observable<Any> = upstream.retryWhen { errors ->
        errors.zipWith(Observable.range(1, count + 1)) { error, attempt -> Pair(error, attempt) }
            .flatMap { (error, attempt) ->
                if (attempt > count) Observable.error(error)
                else Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            }
    }
}
