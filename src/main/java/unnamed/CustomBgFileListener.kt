/*
 * Forwards the progress and outcome of copying the compressed custom background image onto the
 * watch's FAT storage to the owning WatchFaceInstaller's callback. Progress below 100 restarts the
 * installer's install timeout, and 100 or more cancels it. When the copy stops, the timeout is
 * cancelled and the local compressed file is deleted. A zero result then passes the file's FAT
 * path to installer.setCustomBg(isActivation = false), which binds the background to the face. Any
 * other result becomes a Failure carrying the FatFs error text.
 */
package unnamed

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.model.base.BaseError

/**
 * 自定义背景文件安装监听器
 */
class CustomBgFileListener(
    private val compressBgPath: String,
    private val installer: WatchFaceInstaller
) : OnFatFileProgressListener {

    /**
     * Each report below 100 pushes the install deadline back, because startInstallTimeout cancels
     * before rescheduling, so the timeout fires only when progress stalls.
     */
    override fun onProgress(progress: Float) {
        val percent: Int = ProgressUtils.toPercent(progress)
        if (percent >= 100) {
            installer.cancelInstallTimeout()
        } else {
            installer.startInstallTimeout()
        }
        installer.log("安装背景进度 = $percent")
        installer.callback?.onTaskState(
            deviceRecord = installer.record,
            watchInfo = null,
            watchFace = installer.watchFace,
            state = TaskState.Progress(percent = percent)
        )
    }

    override fun onStart(filePath: String) {
        val log = LogFactory.getLogger(tag = "DIY")
        log.i("-添加自定义背景文件- compressBgPath = $compressBgPath, filePath = $filePath")

        // Reports the phone-side compressBgPath, not the filePath passed in, with recordStatus
        // false, so this readiness event is not the final record.
        installer.callback?.onTaskState(
            deviceRecord = installer.record,
            watchInfo = null,
            watchFace = installer.watchFace,
            state = TaskState.FileReady(
                type = FileType.BgPicFile,
                filePath = compressBgPath,
                recordStatus = false
            )
        )
    }

    override fun onStop(result: Int) {
        installer.cancelInstallTimeout()
        // The deletion runs before the result is checked, so the local compressed file is removed
        // whether the copy succeeded or failed.
        FileDeleter.deleteFileAt(compressBgPath, "编码后的表盘背景图")
        if (result == 0) {
            val fatPath: String? = FatUtil.getFatFilePath(compressBgPath)
            val log = LogFactory.getLogger(tag = "DIY")
            log.w("enableWatchCustomBg fatPath = $fatPath")
            installer.setCustomBg(
                isActivation = false,
                fatFilePath = fatPath!!
            )
        } else {
            val error: BaseError =
                BaseError(result, FatUtil.getFatFsErrorCodeMsg(result))
            installer.callback?.onTaskState(
                deviceRecord = installer.record,
                watchInfo = null,
                watchFace = installer.watchFace,
                state = TaskState.Failure(
                    exception = FaceException.BaseFaceException(
                        baseException = error
                    )
                )
            )
        }
    }

}
