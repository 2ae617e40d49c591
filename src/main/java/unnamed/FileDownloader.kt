/*
 * Writes an HTTP response body to a file in the request's directory, and appends to an existing
 * file when the request's isEnabled flag is set. Progress goes to the callback through the
 * DataManager executor, with offsets shifted by the bytes already on disk. The method then returns
 * the tracking DownloadResult cast to T.
 */
package unnamed

import okhttp3.ResponseBody
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.lang.reflect.Type

class FileDownloader<T>(
    val downloadRequest: FileConfigBuilder, val callback: BaseDataSource
) {
    /**
     * 下载任务信息
     */
    private val downloadInfo = DownloadResult(
        downloadRequest.url,
        downloadRequest.dir,
        downloadRequest.filename
    )

    @Throws(FileNotFoundException::class)
    fun writeBody(body: ResponseBody, type: Type): T {
        val directory = File(downloadInfo.dir)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val file = File(downloadInfo.dir, downloadInfo.fileName)
        // Example: resuming with 400 bytes on disk and a 600-byte body gives totalLength 1000, and
        // after 100 bytes are read the callback gets 500 of 1000.
        val startOffset =
            if (downloadRequest.isEnabled && file.exists()) file.length() else 0L

        // Append mode matches startOffset. When isEnabled is false the file is truncated and
        // counting starts at 0.
        val out = FileOutputStream(file, downloadRequest.isEnabled)

        //支持断点续传
        val progressResponseBody = ProgressResponseBody(body,
            object : ProgressListener {
                override fun onProgress(read: Long, contentLength: Long) {
                    downloadInfo.currentLength = startOffset + read
                    // Unlike the initial report, this path needs the executor to be non-null while
                    // the body is read.
                    val executor = DataManager.getInstance().getExecutor()!!
                    executor.execute {
                        callback.onDownloading(
                            downloadInfo.currentLength,
                            startOffset + contentLength
                        )
                    }
                }
            })

        //文件总大小要把之前已下载的大小计算上
        downloadInfo.totalLength =
            progressResponseBody.contentLength() + startOffset
        val executor = DataManager.getInstance().getExecutor()
        executor?.let {
            it.execute {
                callback.onDownloading(startOffset, downloadInfo.totalLength)
            }
        }
        val fileData = IoUtils.buffer(IoUtils.sink(out))
        try {
            fileData.writeAll(progressResponseBody.source())
            fileData.flush()
        } finally {
            // The nested finally closes the response body even if closing the file sink throws.
            try {
                fileData.close()
            } finally {
                progressResponseBody.close()
            }
        }
        // The caller's T must be a type that DownloadResult can be used as.
        @Suppress("UNCHECKED_CAST")
        return downloadInfo as T
    }
}
