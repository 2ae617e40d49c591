/*
 * Installs one watch face when run, and optionally puts a phone-side custom background on it. If
 * the face is not yet present, its file is written to the device's FAT storage and then activated;
 * otherwise it is activated straight away. After activation, a face with a background has its
 * image scaled, converted to a device format, uploaded through CustomBgFileListener and bound to
 * the face by a custom command whose answer arrives on bgCallback. Two 15-second timeouts on the
 * main-looper handler watch the install and background stages. installingWatchInfo and fatFilePath
 * carry results between stages, and every stage reports through callback.onTaskState, with a
 * Failure ending the chain.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.jieli.bmp_convert.BmpConvert
import com.jieli.bmp_convert.ConvertResult
import com.jieli.bmp_convert.OnConvertListener
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.response.TargetInfoResponse
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile
import com.mivira.sdk.bean.face.WatchInfo
import java.io.File
import java.util.Locale

/**
 * 表盘安装任务
 */
class WatchFaceInstaller(
    private val watchManager: WatchManager,
    val record: MiviRaDeviceRecord,
    val watchFace: WatchFace,
    val filePath: String,
    val callback: WatchFaceCallback?
) : Runnable {

    companion object {
        /**
         * One logger for all instances; log() and the install-stage messages go through it.
         */
        private val logger = LogFactory.getLogger(tag = "WatchFace/Insert")
    }

    /**
     * Registered with WatchFaceCallbackManager only while a background command is pending.
     * onResult ends the background stage whether it comes from the device or from onBgTimeout, and
     * it unregisters the callback in either case.
     */
    private val bgCallback: BgCallbackBase = object : BgCallbackBase() {
        override fun onResult(success: Boolean) {
            super.onResult(success)

            // Removes the pending background timeout so it cannot deliver a second onResult(false)
            // after a real answer.
            handler.removeCallbacks(bgTimeoutRunnable)

            if (success) {
                val log = LogFactory.getLogger(tag = "DIY")
                log.w("enableWatchCustomBg success, installingWatchInfo = $installingWatchInfo")
                // Attaches the FAT path saved by setCustomBg to the WatchInfo built in
                // installWatchFace, so the final Completed event carries both face and background.
                installingWatchInfo?.customBgFatPath = fatFilePath
                val watchFileState: TaskState.Completed =
                    TaskState.Completed(touchType = FileType.BgPicFile, recordStatus = true)
                notifyResult(state = watchFileState, watchInfo = installingWatchInfo)
            } else {
                log(
                    String.format(
                        Locale.getDefault(),
                        "----激活自定义表盘----结果: 失败，发送异常，%s",
                        ""
                    )
                )
                // On failure, the face at watchFace.watchFile.path is activated again and the
                // background is then enabled through enableWatchCustomBg with the same FAT path,
                // instead of through the custom command.
                resetWatchFaceBg(fatFilePath = fatFilePath)
            }

            LogFactory.getLogger(tag = "DIY").d("设置背景后注销回调")
            // Unregistering is posted to the handler, the same way registration is in setCustomBg,
            // so both run on the main looper in posting order.
            handler.post { WatchFaceCallbackManager.unregisterCallback(this) }
        }
    }

    /**
     * Main-looper handler: both timeout runnables and the callback register and unregister calls
     * run on the main thread, whichever thread schedules them.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Shared by the install timeout and the background timeout, for example a stall of more than
     * 15000 ms with no progress event.
     */
    private val timeoutMillis = 15000L
    /**
     * Set in run(). installWatchFace uses it to decide whether the face completion is final or
     * whether the background stage follows.
     */
    private var hasCustomBg = false

    /**
     * 表盘安装后返回的 WatchInfo，用于设置背景时更新 customBgFatPath
     */
    private var installingWatchInfo: WatchInfo? = null

    /**
     * Kept as a fixed instance so handler.removeCallbacks can find and drop exactly this pending
     * timeout.
     */
    private val bgTimeoutRunnable = Runnable { onBgTimeout() }

    /**
     * Same reason as bgTimeoutRunnable: startInstallTimeout and cancelInstallTimeout must refer to
     * one object.
     */
    private val installTimeoutRunnable = Runnable { onInstallTimeout() }

    /**
     * Holds the converter so the conversion listener can release it once conversion stops.
     */
    private var bmpConvert: BmpConvert? = null
    /**
     * The FAT path of the uploaded background. It is empty until setCustomBg(isActivation = false)
     * stores it, and bgCallback reads it afterwards.
     */
    private var fatFilePath: String = ""

    private fun registerBgCallback() = WatchFaceCallbackManager.registerCallback(bgCallback)

    /**
     * Only reports failure code -3 to the callback; nothing else is stopped or cleaned up here.
     */
    private fun onInstallTimeout() {
        cancelInstallTimeout()
        log("安装表盘超时")
        callback?.onTaskState(
            deviceRecord = record,
            watchInfo = null,
            watchFace = watchFace,
            state = TaskState.Failure(
                exception = FaceException.ErrorCodeFaceException(
                    -3, "安装表盘超时"
                )
            )
        )
    }

    /**
     * A timeout is treated as a failed device answer, so it follows the same path as a real
     * failure, including resetWatchFaceBg and unregistering.
     */
    private fun onBgTimeout() {
        bgCallback.onResult(false)
    }

    /**
     * Scales the phone image to fit within the given width and height at quality 50, then
     * continues to enableCustomBgPath. A zero width or height fails at once with code 4097, and
     * the image is left untouched.
     */
    private fun WatchFaceInstaller.saveScaleBitmap(
        compressBgPath: String,
        width: Int,
        height: Int
    ) {
        if (width != 0 && height != 0) {
            // 1. 保存缩放的背景图片
            val targetBgPath: String? =
                BitmapScaler.scaleAndSave(
                    sourcePath = compressBgPath,
                    maxWidth = width,
                    maxHeight = height,
                    compressQuality = 50
                )
            val log = LogFactory.getLogger(tag = "DIY")
            log.i("-saveScaleBitmap- targetPath = $targetBgPath")
            // A null path from the scaler means no scaled image was written. It is reported with
            // code 5 and the FatFs message for that code, and the chain stops.
            if (targetBgPath == null) {
                val errorCode = 5
                val errorMessage = FatUtil.getFatFsErrorCodeMsg(errorCode)
                val error = BaseError(errorCode, errorMessage)
                callback?.onTaskState(
                    deviceRecord = record,
                    watchInfo = null,
                    watchFace = watchFace,
                    state = TaskState.Failure(
                        exception = FaceException.BaseFaceException(
                            baseException = error
                        )
                    )
                )
                return
            } else {
                //debug
                try {
                    // Logging only: the size is shown in KB. For example, 51200 bytes logs as 50.0
                    // KB. Any exception is caught so this check cannot interrupt the flow.
                    val file0 = File(targetBgPath)
                    val fileLen = file0.length()
                    val logger0 = LogFactory.getLogger(tag = "BmpConvert")
                    logger0.i("自定义背景图片大小 = ${(fileLen / 1024F)} KB --> $targetBgPath")
                } catch (e: Exception) {
                    LogFactory.getLogger(tag = "BmpConvert").e("检查背景图片时异常", e)
                }
                //debug

                // 2. 设置自定义背景
                enableCustomBgPath(compressBgPath, targetBgPath)
            }
        } else {
            val errorCode = 4097
            val error = BaseError(errorCode, "custom bg resolution invalid")
            callback?.onTaskState(
                deviceRecord = record,
                watchInfo = null,
                watchFace = watchFace,
                state = TaskState.Failure(
                    exception = FaceException.BaseFaceException(
                        baseException = error
                    )
                )
            )
        }
    }

    /**
     * Three guards run in order before conversion: an active phone call fails with -6, missing
     * device info fails with 8192, and an sdkType with no mapped mode fails with -7. Each guard
     * ends the chain with a Failure.
     */
    private fun WatchFaceInstaller.enableCustomBgPath(compressBgPath: String, targetBgPath: String) {
        // 3. 防护通话中不操作
        if (PhoneCallMonitor.isInCall()) {
            callback?.onTaskState(
                deviceRecord = record,
                watchInfo = null,
                watchFace = watchFace,
                state = TaskState.Failure(
                    exception = FaceException.ErrorCodeFaceException(
                        -6,
                        "正在打电话"
                    )
                )
            )
            return
        } else {
            // 4. 查询当前设备设置设备支持的图片格式
            val outPath = WatchFaceUtils.toCleanPath(targetBgPath)
            val log = LogFactory.getLogger(tag = "DIY")
            log.i("-enableCustomBg- targetPath = $targetBgPath, outPath = $outPath")
            // Device info is looked up for whichever device watchManager reports as connected, not
            // for record.
            val deviceInfo: TargetInfoResponse? = watchManager.getDeviceInfo(
                watchManager.getConnectedDevice()
            )
            if (deviceInfo == null) {
                val errorCode = 8192
                val errorMessage = FatUtil.getFatFsErrorCodeMsg(errorCode)
                val error = BaseError(errorCode, errorMessage)
                callback?.onTaskState(
                    deviceRecord = record,
                    watchInfo = null,
                    watchFace = watchFace,
                    state = TaskState.Failure(
                        exception = FaceException.BaseFaceException(
                            baseException = error
                        )
                    )
                )
                return
            } else {
                // A null mode means the device's sdkType has no conversion format in
                // SettingModeMapper.
                val mode: Int? =
                    SettingModeMapper.mapSettingCode(code = deviceInfo.sdkType)
                if (mode == null) {
                    val error = FaceException.ErrorCodeFaceException(
                        errorCode = -7,
                        errorMessage = "图片转换格式不支持_" + deviceInfo.sdkType
                    )
                    callback?.onTaskState(
                        deviceRecord = record,
                        watchInfo = null,
                        watchFace = watchFace,
                        state = TaskState.Failure(
                            exception = error
                        )
                    )
                    return
                } else {
                    // 5. 按照要求格式转换压缩背景
                    BmpConvert().also { bmpConvert = it }.bitmapConvert(
                        mode,
                        targetBgPath,
                        outPath,
                        object : OnConvertListener {
                            override fun onStart(path: String) {
                                LogFactory.getLogger(tag = "BmpConvert")
                                    .d("bitmapConvert start path = $path")
                            }

                            override fun onStop(result: Boolean, output: String?) {
                                LogFactory.getLogger(tag = "BmpConvert")
                                    .w("bitmapConvert onStop result = $result, output = $output")
                                // Released before the result is examined, so it is freed on
                                // success and on failure alike.
                                bmpConvert?.release()
                                // A false result and a null or empty output both count as failure
                                // code 100. On success, the output argument is not used again; the
                                // upload reads outPath.
                                if (!result || output.isNullOrEmpty()) {
                                    val error = BaseError(100, "Image conversion failed.")
                                    callback?.onTaskState(
                                        deviceRecord = record,
                                        watchInfo = null,
                                        watchFace = watchFace,
                                        state = TaskState.Failure(
                                            exception = FaceException.BaseFaceException(baseException = error)
                                        )
                                    )
                                    return
                                } else {
                                    //debug
                                    try {
                                        val file1 = File(outPath)
                                        val fileLen: Long = file1.length()
                                        LogFactory.getLogger(tag = "BmpConvert")
                                            .i("压缩文件大小 = ${(fileLen / 1024F)} KB")
                                    } catch (e: Exception) {
                                        LogFactory.getLogger(tag = "BmpConvert")
                                            .e("检查压缩文件时异常", e)
                                    }
                                    //debug
                                    FileDeleter.deleteFileAt(
                                        compressBgPath + ".bmp",
                                        "自定义表盘编码临时文件.bmp"
                                    )
                                    // Derives the .bin temp name by a case-sensitive replacement,
                                    // for example "bg.jpg" becomes "bg.bin"; the line above
                                    // removes "bg.jpg.bmp".
                                    FileDeleter.deleteFileAt(
                                        compressBgPath.replace(
                                            oldValue = ".jpg",
                                            newValue = ".bin",
                                            ignoreCase = false
                                        ),
                                        "自定义表盘编码临时文件.bin"
                                    )

                                    // 6. 将背景文件安装到手表上
                                    addCustomBgFile(outPath)
                                }
                            }

                            // This overload only logs; the Boolean overload above drives the rest
                            // of the flow.
                            override fun onStop(result: ConvertResult?, output: String?) {
                                LogFactory.getLogger(tag = "BmpConvert")
                                    .w("bitmapConvert onStop result = $result, output = $output")
                            }
                        })
                }
            }
        }
    }

    /**
     * Activates the face at fatFilePath. On success, it builds the WatchInfo and updates
     * watchFace, which the later stages and the final callback rely on.
     */
    private fun installWatchFace(fatFilePath: String) {
        WatchOperations.setWatchFace(fatFilePath, object : OnWatchOpCallback<FatFile?> {
            override fun onSuccess(fatFile: FatFile?) {
                cancelInstallTimeout()
                log("设置表盘成功, fatFile = $fatFile, fatFilePath = $fatFilePath")
                // When the device returns no FatFile, one is built from the face name and the
                // requested path, so watchFile and the WatchFaceFile below are never left without
                // a name or path.
                var fatFileNew = fatFile
                if(fatFileNew == null) {
                    fatFileNew = FatFile().apply {
                        name = watchFace.name
                        path = fatFilePath
                    }
                }
                val watchInfo = WatchInfo().apply {
                    uuid = watchFace.uuid
                    name = watchFace.name
                    // The same status value 3 is written both to this WatchInfo and to
                    // watchFace.localStatus below.
                    status = 3
                    watchFile = fatFileNew
                }
                watchFace.watchFile =
                    WatchFaceFile(name = fatFileNew.name, path = fatFileNew.path)
                watchFace.localStatus = 3
                // Saved so bgCallback can later add the background's FAT path to this same object.
                installingWatchInfo = watchInfo
                val log = LogFactory.getLogger(tag = "DIY")
                log.d("安装表盘后产生的watchInfo = ${Integer.toHexString(watchInfo.hashCode())} = " + watchInfo)
                // With a background pending, this completion is sent with recordStatus false. The
                // final record then comes from bgCallback or refreshWatchInfo as a BgPicFile
                // completion with recordStatus true.
                val watchFileState: TaskState.Completed = TaskState.Completed(
                    touchType = FileType.WatchFaceFile,
                    recordStatus = !hasCustomBg
                )
                notifyResult(state = watchFileState, watchInfo = watchInfo)
                // The background stage starts only after the face has been activated successfully.
                if (hasCustomBg) {
                    applyCustomBgIfNeeded()
                }
            }

            override fun onFailed(error: BaseError?) {
                log("设置表盘失败, error = $error")
                callback?.onTaskState(
                    deviceRecord = record,
                    watchInfo = null,
                    watchFace = watchFace,
                    state = TaskState.Failure(exception = FaceException.BaseFaceException(baseException = error))
                )
            }
        })
    }

    //启用表盘自定义背景
    private fun enableWatchCustomBg(fatFilePath: String) {
        // Reached only through resetWatchFaceBg. On success, it fetches a fresh WatchInfo from the
        // device, and that object, rather than installingWatchInfo, is reported.
        WatchOperations.enableCustomBg(fatFilePath, object : OnWatchOpCallback<FatFile> {
            override fun onSuccess(result: FatFile?) {
                val log = LogFactory.getLogger(tag = "DIY")
                log.w("enableWatchCustomBg result FatFile = $result")
                refreshWatchInfo()
            }

            override fun onFailed(error: BaseError?) {
                log(
                    String.format(
                        Locale.getDefault(),
                        "----激活自定义表盘----\n结果: 失败，发送异常，%s",
                        error.toString()
                    )
                )
                callback?.onTaskState(
                    deviceRecord = record,
                    watchInfo = null,
                    watchFace = watchFace,
                    state = TaskState.Failure(
                        exception = FaceException.BaseFaceException(
                            baseException = error
                        )
                    )
                )
            }
        })
    }

    /**
     * The fatFilePath parameter is the background's path, while the face path comes from
     * watchFace.watchFile.path, which installWatchFace has already set.
     */
    private fun resetWatchFaceBg(fatFilePath: String) {
        val path = watchFace.watchFile.path
        WatchOperations.setWatchFace(path, object : OnWatchOpCallback<FatFile?> {
            override fun onSuccess(fatFile: FatFile?) {
                cancelInstallTimeout()
                log("设置表盘成功, fatFile = $fatFile, 重新设置表盘背景")
                enableWatchCustomBg(fatFilePath)
            }

            override fun onFailed(error: BaseError?) {
                cancelInstallTimeout()
                log("设置表盘失败, error = $error")
                callback?.onTaskState(
                    deviceRecord = record,
                    watchInfo = null,
                    watchFace = watchFace,
                    state = TaskState.Failure(exception = FaceException.BaseFaceException(baseException = error))
                )
            }
        })
    }

    /**
     * @param isActivation 是否激活表盘， 激活表盘即调用setWatchFace
     * @param fatFilePath isActivation为true时为表盘路径，为false时为背景文件路径
     */
    internal fun setCustomBg(isActivation: Boolean, fatFilePath: String) {
        // 1. 激活表盘
        if (isActivation) {
            // Activation path, used both after a new face file is written and when run() finds the
            // face already present.
            installWatchFace(fatFilePath)
        } else {
            // 2. 启用自定义背景
            val log = LogFactory.getLogger(tag = "DIY")
            log.d("设置背景前注册回调")
            // Registration is posted to the main looper, and the 15-second background timeout is
            // scheduled next to it; the command itself is sent directly below.
            handler.post {
                registerBgCallback()
            }
            handler.postDelayed(bgTimeoutRunnable, timeoutMillis)
            this.fatFilePath = fatFilePath
            val uuid: String? = watchFace.uuid
            // Strips one leading slash, for example "/bg/x.bin" becomes "bg/x.bin", and keeps
            // fatFilePath unchanged for later use.
            val bgPath: String =
                if (fatFilePath.startsWith("/")) fatFilePath.substring(1) else fatFilePath
            val log0 = LogFactory.getLogger(tag = "DIY")
            log0.d("为表盘设置背景 uuid = $uuid, fatFilePath = $fatFilePath, bgPath = $bgPath")
            // uuid!! requires watchFace.uuid to be non-null at this point. The device's answer is
            // expected on bgCallback.
            CustomCommandSender.sendCommand(
                "设置背景",
                BgCallbackBase.buildCommand(uuid!!, bgPath)
            )
        }
    }

    private fun applyCustomBgIfNeeded() {
        // takeIf turns both null and "" into null, so a face without a phone-side background ends
        // the chain here with no further event.
        val compressBgPath = watchFace.customBgPathOnPhone.takeIf { it.isNullOrEmpty().not() }
        compressBgPath ?: return

        // 2. 获取适合显示的分辨率
        val displayResolution = WatchFaceUtils.getDisplayResolution(watchFace)

        // 3.拼组缩放后的背景路径， 存储到缓存目录
        saveScaleBitmap(compressBgPath, displayResolution.width, displayResolution.height)
    }

    /**
     * 内部函数-创建表盘文件
     */
    private fun createWatchFile() {
        // Listens to the face file write and turns its events into task states, ending in
        // activation or failure.
        val watchFaceResourceReady = object : OnFatFileProgressListener {
            override fun onStart(filePath: String?) {
                val log = "安装表盘开始, path = $filePath, fatPath = " + FatUtil.getFatFilePath(filePath)
                logger.d(log)
                val watchFileState: TaskState = TaskState.FileReady(
                    type = FileType.WatchFaceFile,
                    filePath = this@WatchFaceInstaller.filePath,
                    recordStatus = true
                )
                callback?.onTaskState(
                    deviceRecord = record,
                    watchInfo = null,
                    watchFace = watchFace,
                    state = watchFileState
                )
            }

            override fun onProgress(progress: Float) {
                // Progress is capped at 99 while writing, for example 101 is reported as 99, and
                // each event pushes the install deadline back.
                val percent = ProgressUtils.toPercent(progress).let { if (it > 100) 99 else it }
                startInstallTimeout()
                callback?.onTaskState(
                    deviceRecord = record,
                    watchInfo = null,
                    watchFace = watchFace,
                    state = TaskState.Progress(percent = percent)
                )
            }

            override fun onStop(result: Int) {
                cancelInstallTimeout()
                when (result) {
                    0 -> {
                        // The FAT path is derived from the phone-side file path, and activation
                        // then uses it.
                        val fatPath = FatUtil.getFatFilePath(this@WatchFaceInstaller.filePath)
                        log("安装结束 成功，路径：$fatPath")
                        // Success continues the chain by activating the newly written face.
                        setCustomBg(isActivation = true, fatPath)
                    }

                    // Result 20 is reported as UnknownFaceException, 28 as code -4 with the code
                    // and FatFs text, and any other nonzero code as a BaseError with its FatFs
                    // message.
                    20 -> {
                        log("安装结束 失败, 空间不足")
                        callback?.onTaskState(
                            deviceRecord = record,
                            watchInfo = null,
                            watchFace = watchFace,
                            state = TaskState.Failure(
                                exception = FaceException.UnknownFaceException
                            )
                        )
                        return
                    }

                    28 -> {
                        val errorMessage =
                            result.toString() + " : " + FatUtil.getFatFsErrorCodeMsg(result)
                        val log = "安装结束 $errorMessage"
                        log(log)
                        callback?.onTaskState(
                            deviceRecord = record,
                            watchInfo = null,
                            watchFace = watchFace,
                            state = TaskState.Failure(
                                exception = FaceException.ErrorCodeFaceException(
                                    errorCode = -4,
                                    errorMessage = log
                                )
                            )
                        )
                        return
                    }

                    else -> {
                        val errorCode = FatUtil.getFatFsErrorCodeMsg(result)
                        val errorMessage = result.toString() + " -> " + errorCode
                        val log = "安装结束 失败, $errorMessage"
                        log(log)
                        callback?.onTaskState(
                            deviceRecord = record,
                            watchInfo = null,
                            watchFace = watchFace,
                            state = TaskState.Failure(
                                exception = FaceException.BaseFaceException(
                                    baseException = BaseError(
                                        result,
                                        result,
                                        errorCode
                                    )
                                )
                            )
                        )
                        return
                    }
                }
            }
        }
        // Starts the file write; run() schedules the install timeout right after this call
        // returns.
        watchManager.createWatchFile(filePath, false, watchFaceResourceReady)
    }

    /**
     * 添加自定义背景文件
     */
    private fun addCustomBgFile(compressBgPathOnEdit: String) {
        // Uploads the converted file. CustomBgFileListener continues the chain by calling
        // setCustomBg with the uploaded file's FAT path.
        WatchOperations.addCustomBgFile(
            compressBgPathOnEdit,
            true,
            CustomBgFileListener(compressBgPathOnEdit, this)
        )
    }

    internal fun log(message: String) {
        logger.d(message)
    }

    /**
     * The phone-side face file at filePath is deleted only when the state's isCompleted() is true;
     * the callback is notified in every case.
     */
    private fun notifyResult(state: TaskState.Completed, watchInfo: WatchInfo?) {
        if (state.isCompleted()) {
            FileDeleter.deleteFileAt(filePath, "表盘安装完成")
        }
        callback?.onTaskState(
            deviceRecord = record,
            watchInfo = watchInfo,
            watchFace = watchFace,
            state = state
        )
    }

    /**
     * 从设备拉去WatchInfo， 获得最新的设备信息
     */
    private fun refreshWatchInfo() {
        // Fetches WatchInfo from the device and reports it with a final BgPicFile completion, or
        // reports a Failure if the fetch fails.
        WatchOperations.getWatchInfo(object : OnWatchOpCallback<WatchInfo?> {
            override fun onSuccess(result: WatchInfo?) {
                val log = LogFactory.getLogger(tag = "DIY")
                log.d("refreshWatchInfo-onSuccess, face=$watchFace, result=$result" )
                val watchFileState: TaskState.Completed = TaskState.Completed(
                    touchType = FileType.BgPicFile,
                    recordStatus = true
                )
                notifyResult(state = watchFileState, watchInfo = result)
            }

            override fun onFailed(error: BaseError) {
                log(message = "refreshWatchInfo-onFailed, " + error.message)
                callback?.onTaskState(
                    deviceRecord = record,
                    watchInfo = null,
                    watchFace = watchFace,
                    state = TaskState.Failure(
                        exception = FaceException.BaseFaceException(
                            baseException = error
                        )
                    )
                )
            }
        })
    }

    internal fun cancelInstallTimeout() {
        // Removing a runnable that is not pending has no effect, so this is safe to call at any
        // stage.
        handler.removeCallbacks(installTimeoutRunnable)
    }

    internal fun startInstallTimeout() {
        // Cancelling first leaves at most one pending install timeout, so repeated calls move the
        // deadline to 15 seconds after the latest call.
        cancelInstallTimeout()
        handler.postDelayed(installTimeoutRunnable, timeoutMillis)
    }

    override fun run() {
        // A background stage is planned only when customBgPathOnPhone is neither null nor empty.
        hasCustomBg = watchFace.customBgPathOnPhone.isNullOrEmpty().not()
        logger.d("InsertWatchFaceTask hasCustomBg ? $hasCustomBg")
        // 1. 判断表盘状态， 需要执行不同策略
        val isWatchFaceReady: Boolean =
            CodecRegistry.CodecChecker.isValidType(watchFace.localStatus)
        if (isWatchFaceReady.not()) {
            // 2. 创建表盘文件
            createWatchFile()
            // Progress events from the write listener keep restarting this timeout until the write
            // stops.
            startInstallTimeout()
        } else {
            // 3. 安装表盘文件
            setCustomBg(isActivation = true, fatFilePath = watchFace.watchFile.path)
        }
    }

}

/** The task that sends a downloaded face file to the watch is this one. */
typealias TransferWatchFileTask = WatchFaceInstaller
