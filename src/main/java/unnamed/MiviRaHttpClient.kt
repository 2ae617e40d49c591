/*
 * A process-wide client that turns request objects into Retrofit and RxJava calls and delivers the
 * results to a callback on the main thread. execute2 picks the HTTP call by request type: a PUT, a
 * POST with a body, or a file download with an optional checksum shortcut and an optional resume
 * by byte range. The response body is then either written to a file by FileDownloader or converted
 * by ResponseConverter. The chain is retried through RetryTransformer, runs on the io scheduler
 * and is observed on the main thread. If the request's host is a LifecycleOwner, the subscription
 * is disposed at ON_DESTROY.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File

class MiviRaHttpClient {
    companion object {
        @JvmStatic
        fun getInstance(): MiviRaHttpClient {
            return SingletonHolder.getInstance()
        }

        val instance: MiviRaHttpClient @JvmName("instance") get() = getInstance()
    }

    /**
     * http客户端
     */
    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    private val httpService: HttpService

    /**
     * The nested object creates the single instance the first time getInstance touches it.
     */
    private object SingletonHolder {
        private val instance = MiviRaHttpClient()
        fun getInstance(): MiviRaHttpClient {
            return instance
        }
    }

    init {
        okHttpClient = OkHttpClientProvider.getInstance().getOrCreateClientBuilder().build()
        // The scalars converter is registered before Gson, and Retrofit asks converter factories
        // in the order they were added.
        retrofit = Retrofit.Builder().client(okHttpClient).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(
            GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(
            "http://example.com").build()
        httpService = retrofit.create(HttpService::class.java)
    }


    /**
     * This sends a HEAD request and blocks until it completes, so it must run off the main thread.
     * It returns -1 when the response is unsuccessful or has no Content-Length, and a non-numeric
     * header value throws.
     */
    private fun getContentLength(downloadUrl: String): Long {
        val response = httpService.headFile(downloadUrl).execute()
        if (response.isSuccessful) {
            val hVal = response.headers().get("Content-Length")
            if (!TextUtils.isEmpty(hVal)) {
                return hVal!!.toLong()
            }
        }
        return -1
    }

    open fun newDownloadRequest(context: Context): FileConfigBuilder {
        return FileConfigBuilder(context)
    }

    /**
     * The callback is cast without checks: to BaseDataSource for downloads and to
     * ResultListener<Any> when subscribing. A request that matches no branch leaves observable
     * null, so nothing is sent and the callback is never called.
     */
    open fun <T> execute2(request: BaseRequest, callback: ResponseCallback<T>) {
        var observable: Observable<ResponseBody>? = null
        if (request is PutRequest) {
            val requestBody = request.buildRequestBody()!!
            observable = httpService.putFile(request.url, requestBody)
        } else if (request is MultipartUploadRequest) {
            val requestBody = request.buildRequestBody()!!
            observable = httpService.postFile(request.url, requestBody)
        } else if (request is PostRequest) {
            val requestBody = request.buildRequestBody()!!
            observable = httpService.postFile(request.url, requestBody)
        } else if (request is FileConfigBuilder) {
            val targetFile = File(request.dir, request.filename)
            // 已有文件且校验值一致时直接回调成功
            val result = DownloadResult(request.url, request.dir, request.filename)
            // The title is used as the expected checksum. If an existing file matches it, ignoring
            // case, success is reported with both sizes set to the file length, and no network
            // call is made.
            if (!TextUtils.isEmpty(request.title) && targetFile.exists()) {
                val checkSum = FileChecksum.compute(targetFile)
                if (request.title.equals(checkSum, ignoreCase = true)) {
                    result.downloadedSize = targetFile.length()
                    result.totalSize = targetFile.length()
                    callback.onSuccess(result as T)
                    callback.onFinish()
                    return
                }
            }
            // 开启了断点续传
            if (request.isEnabled) {
                // 当进行断点续传的时候，获取文件的总大小用来判断是否下载完成；从文件中获取已经下载的部分用来断点处继续下载
                val breakpointTask =
                    Observable.just(request.url)
                        .flatMap(Function<String, ObservableSource<Long>> { downloadUrl: String ->
                            val contentLength = getContentLength(downloadUrl)
                            val downloadedLength: Long
                            downloadedLength = if (targetFile.exists()) {
                                // For example, with contentLength 1000 and a 400-byte file, the
                                // download resumes at 400. A file of 1000 bytes or more, or an
                                // unknown length (-1), deletes the file and restarts from 0.
                                if (contentLength != -1L && targetFile.length() < contentLength) {
                                    targetFile.length()
                                } else {
                                    targetFile.delete()
                                    0
                                }
                            } else {
                                0
                            }
                            Observable.just(downloadedLength)
                        }).flatMap { skip: Long ->
                            val range = String.format("bytes=%d-", skip)
                            httpService.downloadRange(request.url, range)
                        }
                // Subscribing on io keeps the blocking HEAD request inside the flatMap off the
                // calling thread.
                observable = breakpointTask
                    .subscribeOn(Schedulers.io())
            } else {
                observable = httpService.download(request.url)
            }
        }
        if (observable != null) {
            val commonTask: Observable<Any> = observable
                .map(Function { responseBody: ResponseBody ->
                    if (request is FileConfigBuilder) {
                        // For downloads, the body goes to FileDownloader, which writes it using
                        // the request's dir and filename.
                        val downloader = FileDownloader<Any>(request, callback as BaseDataSource)
                        downloader.writeBody(responseBody, callback.getType())
                    } else {
                        val converter = ResponseConverter()
                        converter.convert(responseBody, callback.getType())
                    }
                }).compose<Any>(
                    RetryTransformer(
                        OkHttpClientProvider.getInstance().getRetryCount(),
                        OkHttpClientProvider.getInstance().getTimestamp()
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // 宿主是LifecycleOwner时在ON_DESTROY自动取消订阅
            if (request.host is LifecycleOwner) {
                // This ties the subscription to the host's lifecycle, so no callback arrives after
                // ON_DESTROY.
                commonTask.`as`(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(request.host as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
                    )
                )
                    .subscribe(ObserverWrapper(callback as ResultListener<Any>, request.body))
                return
            }
            // Without a lifecycle host, the subscription lasts until the call completes or fails.
            commonTask.subscribe(ObserverWrapper(callback as ResultListener<Any>, request.body))
        }
    }
}
