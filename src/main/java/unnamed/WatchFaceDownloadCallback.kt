/*
 * Receives the download events for one watch face file and reports the outcome to an optional
 * listener. When the file arrives, it is checked against the face's expected MD5 if one is set.
 * The hash comes from RecyclerViewUtils on Android 10 and above and from computeMd5 below that. A
 * match, or no expected hash, reports success with the absolute path. A mismatch or a hashing
 * error deletes the file and reports code -5, and download errors report code -1.
 */
package unnamed

import android.os.Build
import android.util.Log

import com.jieli.jl_bt_ota.util.FileUtil
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace

import java.io.File
import java.security.MessageDigest

class WatchFaceDownloadCallback(
    private val face: WatchFace,
    private val listener: WatchFaceManager3.DownloadListener?,
    private val record: MiviRaDeviceRecord
) : BaseDataSource() {

    override fun onStart() {
        WatchFaceManager3.tag.log(Log.DEBUG, "开始下载表盘")
    }

    override fun onProgress(total: Long, current: Long) {}

    override fun onDownloaded(result: DownloadResult?) {
        WatchFaceManager3.tag.log(Log.INFO, "表盘下盘完毕 : $result")
        // A null result is only logged, and the listener is not told about it.
        if (result != null) {
            val file = File(result.folder, result.fileName)
            //判断md5
            var md5Ok = true
            try {
                val md5 = face.fileMd5
                if (md5?.isNotEmpty() == true) {
                    val fileMd5 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        RecyclerViewUtils.getFileMD5(file)
                    } else {
                        computeMd5(file)
                    }
                    // The comparison ignores case, so an uppercase expected hash still matches the
                    // lowercase hex from computeMd5.
                    md5Ok = fileMd5.equals(md5, true)
                }
            } catch (e: Exception) {
                WatchFaceManager3.tag.log(Log.INFO, "md5检查异常 : ${e.message}")
                md5Ok = false
            }

            WatchFaceManager3.tag.log(Log.INFO, "-downloadWatch- result = ${file.absolutePath}, md5检查 : ${if (md5Ok) "通过" else "异常"}")

            if (md5Ok) {
                listener?.onDownloadSuccess(record, face, file.absolutePath)
            } else {
                FileUtil.deleteFile(file)
                listener?.onDownloadFailed(record, face, -5)
            }
        }
    }

    override fun onEnd() {
        WatchFaceManager3.tag.log(Log.DEBUG, "下载表盘结束")
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns 32 lowercase hex characters, two for
     * each of the 16 digest bytes.
     */
    private fun computeMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    override fun onError(e: Throwable?) {
        WatchFaceManager3.tag.log(Log.ERROR, "下载异常 : " + e?.message)
        listener?.onDownloadFailed(record, face, -1)
    }
}
