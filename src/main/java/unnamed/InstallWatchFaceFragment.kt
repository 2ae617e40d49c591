/*
 * Runs a watch-face install, or a replace that deletes the old face first, inside an operation
 * dialog and reports each step's state. readArguments loads the device record, onViewCreated looks
 * up the new and optional old face and subscribes two observers, and showInitialState picks the
 * path. A plain install checks free space and then calls switchFace; a replace calls deleteFace,
 * and deleteObserver runs the same space check before switchFace once the delete succeeds.
 * installObserver turns task states into preview, progress, dismissal and error output, and
 * onDestroy removes both observers.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.jieli.bmp_convert.BmpConvert
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.ui.MiviRaTask
import java.io.File

class InstallWatchFaceFragment : WatchFaceOperationDialog() {

    /**
     * Null means a plain install; when set, this face is deleted before the new one is installed.
     */
    private var oldWatchFace: WatchFace? = null
    /**
     * Only assigned when the dialog is enabled and the new face is found, so methods reading it
     * must run after onViewCreated got that far.
     */
    private lateinit var newWatchFace: WatchFace

    companion object {}

    override fun getTitleText(): String = getString(R.string.replace_watch_face_title)

    override fun readArguments(): Boolean {
        // A missing bundle behaves as empty: the tip text is blank and the dialog is disabled.
        val args = arguments ?: Bundle()
        tipText = args.getString("key_tip_text") ?: ""
        isEnabled = args.getBoolean("key_enable", false)
        deviceRecord = BundleUtils.getParcelable(args, "key_device_record", MiviRaDeviceRecord::class.java)
        // Returning false signals that no device record was supplied.
        return deviceRecord != null
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.deleteResult.removeObserver(deleteObserver)
        viewModel.installResult.removeObserver(installObserver)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A disabled dialog resolves no faces and subscribes no observers.
        if (isEnabled) {
            val args = arguments
            val newFaceId = args?.getString("key_new_face_uuid")
            val oldFaceId = args?.getString("key_old_face_uuid")
            val record = this.deviceRecord
            var newFace: WatchFace? = null
            var oldFace: WatchFace? = null
            if (record != null) {
                val repo = WatchFaceManager.getOrCreateRepo(record)
                newFace = repo.findFace(newFaceId)
                oldFace = repo.findFace(oldFaceId)
            }
            // Without the new face there is nothing to install, so the method returns before
            // subscribing or showing any state; a missing old face just turns a replace into a
            // plain install.
            if (newFace == null) {
                Log.e("DialInstall", "缺少必须的表盘参数")
                return
            }
            oldWatchFace = oldFace
            newWatchFace = newFace
            // Observers are attached before any operation starts, so results posted by the delete,
            // the space check or the install reach them.
            viewModel.deleteResult.addObserver(deleteObserver)
            viewModel.installResult.addObserver(installObserver)
            showInitialState()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showInitialState() {
        if (oldWatchFace == null) {
            titleTv.setText(R.string.install_watch_face_title)
            operationTv.text = getString(R.string.installing_watch_face) + " : " + newWatchFace.displayName
            showPreviewImage("")
            checkStorageSpace { installNewFaceDirectly() }
        } else {
            titleTv.setText(R.string.replace_watch_face_title)
            WatchFaceManager.logger.log(Log.DEBUG, "替换操作开始执行删除旧表盘")
            val oldFace = oldWatchFace ?: return
            operationTv.text = getString(R.string.deleting_watch_face) + " : " + oldFace.displayName
            operationStartIv.setImageResource(R.drawable.ic_operation_device)
            operationEndIv.setImageResource(R.drawable.ic_operation_delete_end)
            Glide.with(this)
                .load(oldFace.picUrl)
                .circleCrop()
                .into(operationProgressIv)
            // Animates the operation layout toward state iv_a over 3000 ms while the delete runs.
            operationLayout.animateToState(R.id.iv_a, 3000)
            startReplaceInstall()
        }
    }

    /**
     * Queries free watch storage, subtracts a reserve derived from the device flash size, and
     * compares the rest with the face file plus the converted custom background; when short it
     * posts a Failed task carrying the missing kilobytes instead of calling onSpaceAvailable.
     */
    fun checkStorageSpace(onSpaceAvailable: () -> Unit) {
        WatchManager.getInstance().getWatchSysLeftSize(object : OnWatchOpCallback<Long> {
            override fun onSuccess(result: Long) {
                val leftBytes = (result as Number).toLong()
                val faceFileSize = newWatchFace.fileSize
                val time1 = System.currentTimeMillis()
                var bgSize = convertCustomBackground(newWatchFace.customBgPathOnPhone)
                val time2 = System.currentTimeMillis()
                WatchFaceManager.logger.log(Log.DEBUG, "压缩用时 : " + (time2 - time1) + " ms")
                // A missing device or flash size falls back to 0 before getBitmapSize computes the
                // reserve.
                val rawSize = deviceRecord?.device?.flashSize ?: 0
                // faceFileSize is in kilobytes and bgSize in bytes, so the face size is scaled to
                // bytes first.
                val requiredSpace = bgSize + faceFileSize * 1024L
                val actualLeftSize = leftBytes - WatchFaceUtils.getBitmapSize(rawSize)
                val hasEnoughSpace = actualLeftSize >= 0 && actualLeftSize >= requiredSpace
                WatchFaceManager.logger.log(
                    Log.DEBUG, "安装表盘前读取手表剩余空间 : "
                        + leftBytes / 1024 + "K, 表盘文件大小 : "
                        + faceFileSize + "K, 背景图片大小 : "
                        + bgSize / 1024 + "K, 可用空间 : "
                        + actualLeftSize / 1024 + "K, 够用? " + hasEnoughSpace
                )
                // A reported 0 bytes left skips the check. Example: leftBytes 500000 with a 100000
                // reserve leaves 400000; a 300 K face (307200) plus a 150000 background needs
                // 457200, so (457200 - 400000) / 1024 + 1 = 56 KB must be freed.
                if (leftBytes != 0L && !hasEnoughSpace) {
                    // Integer division truncates, and the +1 rounds the shortfall up so the figure
                    // never understates it.
                    val needSpaceSize = ((requiredSpace - actualLeftSize) / 1024 + 1).toInt()
                    WatchFaceManager.logger.log(Log.DEBUG, "空间不足, 需要释放 : $needSpaceSize KB")
                    val exception = FaceException.CancelledFaceException(needSpaceSize)
                    // installObserver receives this task and showErrorState turns the
                    // CancelledFaceException into a free-space tip.
                    viewModel.installResult.value = MiviRaTask(
                        newWatchFace.displayName!!,
                        TaskState.Failed(exception)
                    )
                } else {
                    onSpaceAvailable()
                }
            }

            override fun onFailed(error: BaseError) {
                WatchFaceManager.logger.log(Log.DEBUG, "安装表盘前读取手表剩余空间 : $error")
                // If the free size cannot be read, the install goes ahead unchecked.
                onSpaceAvailable()
            }
        })
    }

    /**
     * Converts the custom background for the connected device's platform into a temporary file in
     * the external cache, measures it, then deletes that file and the .bin sibling of the source;
     * returns the byte count, or 0 for no path, no device info, an unsupported platform, or a
     * failed or non-positive conversion.
     */
    private fun convertCustomBackground(path: String?): Long {
        var size = 0L
        if (path.isNullOrEmpty()) return 0L

        val context = HealthApplication.obtainInstance().application
        val utils = WatchFaceUtils
        val clearPath = utils.toCleanPath(path)
        val index = clearPath.lastIndexOf("/")
        // The output file reuses the source's file name, taken after the last slash of the cleaned
        // path.
        val fileName = clearPath.substring(index + 1)
        val imagePath = File(context.externalCacheDir, fileName).absolutePath

        // This block only logs the size of a copy scaled to the display resolution; its failures
        // are logged and do not stop the conversion.
        try {
            val dims = utils.getDisplayResolution(newWatchFace)
            val compressResult = BitmapUtils.compress(path, dims.width, dims.height, 50) ?: ""
            // An empty or null compress result falls back to the original path for the size log.
            val compressedPath = compressResult.ifEmpty { path }
            val compressedFileSize = File(compressedPath).length()
            LogFactory.getLogger("BmpConvert").log(
                Log.INFO,
                "PreCheck - 自定义背景图片大小 = " + compressedFileSize / 1024F + " KB --> " + compressedPath
            )
        } catch (exception: Exception) {
            LogFactory.getLogger("BmpConvert").log(Log.ERROR, "检查背景图片时异常", exception)
        }

        LogFactory.getLogger("DialInstall")
            .log(Log.INFO, "-enableCustomBg- targetPath = " + path + ", outPath = " + imagePath)

        val manager = WatchManager.getInstance()
        val deviceInfo =
            manager.getDeviceInfo(manager.connectedDevice) ?: return 0L
        val platform = SdkTypeMapper.sdkTypeToSettingCode(deviceInfo.sdkType)
        if (platform == null) {
            LogFactory.getLogger("DialInstall").log(Log.INFO, "DIY图片转换格式不支持")
            return 0L
        }

        val converter = BmpConvert()
        try {
            val result = converter.bitmapConvertBlock(
                platform,
                path,
                imagePath
            )
            LogFactory.getLogger("DialInstall").log(Log.INFO, "bitmapConvertBlock result = $result")
            // Only a positive result counts; the file is measured here because it is deleted
            // below.
            if (result > 0) {
                size = File(imagePath).length()
            }
        } catch (ignored: Exception) {
            // A failed conversion leaves the size at 0.
        } finally {
            // Release runs in finally so the converter is freed even when the conversion throws.
            converter.release()
        }

        try {
            val compressedFileSize = File(imagePath).length()
            LogFactory.getLogger("BmpConvert")
                .log(Log.INFO, "压缩文件大小 = " + compressedFileSize / 1024F + " KB")
        } catch (exception: Exception) {
            LogFactory.getLogger("BmpConvert").log(Log.ERROR, "检查压缩文件时异常", exception)
        }

        FileDeleter.deleteFileAt(imagePath, "自定义表盘编码结果文件")
        // Derives the .bin path by replacing .jpg case-sensitively.
        val binPath = path.replace(".jpg", ".bin", false)
        FileDeleter.deleteFileAt(binPath, "自定义表盘编码临时文件.bin")
        return size
    }

    /**
     * Sets the install icons and loads the preview into the progress view; an empty URL shows the
     * default preview, and progress is reset to 0.
     */
    fun showPreviewImage(imageUrl: String) {
        operationStartIv.setImageResource(R.drawable.ic_operation_install_start)
        operationEndIv.setImageResource(R.drawable.ic_operation_device)
        if (imageUrl.isNotEmpty()) {
            val config = ChartSettings.getInstance().config
            // The time-based signature gives Glide a new cache key on each call, so a changed file
            // at the same path is reloaded instead of served from cache.
            Glide.with(this)
                .load(imageUrl)
                .signature(ObjectKey(System.currentTimeMillis()))
                .placeholder(config.placeholderRes)
                .circleCrop()
                .into(operationProgressIv)
        } else {
            Glide.with(this)
                .load(R.drawable.ic_face_preview_default)
                .into(operationProgressIv)
        }
        operationLayout.setProgress(0F)
    }

    /**
     * Used by the plain install path once the space check passes.
     */
    private fun installNewFaceDirectly() {
        WatchFaceManager.logger.log(Log.DEBUG, "直接安装新表盘")
        viewModel.switchFace(deviceRecord, newWatchFace)
    }

    /**
     * Handles delete-task updates in a replace: a successful finish runs the space check and then
     * installs the new face, while a failure stops the animation, shows a toast and message,
     * dismisses, and may retry.
     */
    @SuppressLint("SetTextI18n")
    private val deleteObserver = LiveDataObserver<MiviRaTask?> { task: MiviRaTask? ->
        WatchFaceManager.logger.log(Log.DEBUG, "删除表盘收到状态更新 : $task")
        if (task != null) {
            val state = task.state
            if (state is TaskState.Finished) {
                operationLayout.finishAnimation()
                val success = state.success
                // A finished but unsuccessful delete only stops the animation.
                if (success) {
                    checkStorageSpace { installNewFaceAfterDelete() }
                }
            } else if (state is TaskState.Failed) {
                operationLayout.finishAnimation()
                val error = state.error
                val baseError = if (error is FaceException.BaseFaceException) error.error
                else null
                ToastHelper.show(requireContext(), R.string.watch_face_operation_failed)
                dismissWithMessage()
                val msg = TaskErrorFormatter.getErrorMessage(requireContext(), error)
                operationTv.text =
                    getString(R.string.watch_face_operation_failed) + " : " + msg
                // Retry applies only when the failure wraps a BaseError whose code is not 4; other
                // exception types are never retried.
                if (baseError != null && baseError.code != 4) {
                    viewModel.retry()
                }
            }
        }
    }

    /**
     * Drives the dialog from install-task updates; a null task dismisses the dialog.
     */
    @SuppressLint("SetTextI18n")
    private val installObserver = LiveDataObserver<MiviRaTask?> { task: MiviRaTask? ->
        WatchFaceManager.logger.log(Log.DEBUG, "安装表盘收到状态更新 : $task")
        if (task != null) {
            operationTv.text =
                getString(R.string.installing_watch_face) + " : " + task.name
            val state = task.state
            if (state is TaskState.FileReady) {
                // FileReady tells which file is being sent, so the preview shows the face picture
                // or the custom background; a null source becomes an empty string and falls back
                // to the default preview.
                val imagePath = when (state.kind) {
                    FileKind.WatchFaceFile -> newWatchFace.picUrl ?: ""
                    FileKind.BgPicFile -> newWatchFace.customBgPathOnPhone ?: ""
                }
                showPreviewImage(imagePath)
            } else if (state is TaskState.Progress) {
                operationLayout.setProgress((state.progress / 100).toFloat())
            } else if (state is TaskState.Finished) {
                // A finished but unsuccessful task leaves the dialog open.
                if (state.success) {
                    dismissWithMessage()
                    viewModel.notifyFinished()
                }
            } else if (state is TaskState.Failed) {
                // Error output is shown before dismissing and notifying the view model.
                showErrorState(state)
                dismissWithMessage()
                viewModel.notifyFinished()
            }
        } else {
            dismissWithMessage()
        }
    }

    private fun startReplaceInstall() {
        viewModel.deleteFace(deviceRecord, oldWatchFace)
    }

    private fun installNewFaceAfterDelete() {
        WatchFaceManager.logger.log(Log.DEBUG, "替换操作在删除表盘后安装新表盘")
        viewModel.switchFace(deviceRecord, newWatchFace)
    }

    /**
     * Maps a failure to output: both space errors show a tip through helperViewModel and return,
     * BaseFaceException shows its code and message behind a [J] prefix, and ErrorCodeFaceException
     * shows the text for its code; any other type shows nothing.
     */
    fun showErrorState(error: TaskState.Failed) {
        WatchFaceManager.logger.log(Log.ERROR, "> $error")
        val errorType = error.error
        if (errorType == FaceException.UnknownFaceException) {
            val tip = getString(R.string.watch_space_insufficient) +
                "\n" + getString(R.string.watch_space_insufficient_hint)
            helperViewModel.showTip(newWatchFace, tip)
            return
        }
        if (errorType is FaceException.CancelledFaceException) {
            val spaceSize = errorType.requiredSize.toString()
            val tip = getString(R.string.watch_space_insufficient) +
                ", " + getString(R.string.watch_space_release_needed, spaceSize)
            helperViewModel.showTip(newWatchFace, tip)
            return
        }
        if (errorType is FaceException.BaseFaceException) {
            val rawError = errorType.error
            val msg = StringBuilder()
            msg.append("[J]")
            if (rawError == null) {
                msg.append(getString(R.string.unknown_error))
            } else {
                // For example, code 12 with message busy gives "[J]12 : busy"; a null message
                // leaves the text after the colon empty.
                msg.append(rawError.code)
                    .append(" : ")
                    .append(rawError.message ?: "")
            }
            showFailureDialog(msg.toString())
        } else if (errorType is FaceException.ErrorCodeFaceException) {
            val code = errorType.code
            // -2 and any code outside -7..-1 fall to the unknown-error text.
            val msg: String? = when (code) {
                -7 -> getString(R.string.watch_face_error_code_7)
                -6 -> getString(R.string.watch_face_error_code_6)
                -5 -> getString(R.string.watch_face_error_code_5)
                -4 -> getString(R.string.watch_face_error_code_4)
                -3 -> getString(R.string.watch_face_error_code_3)
                -1 -> getString(R.string.watch_face_error_code_1)
                else -> getString(R.string.unknown_error)
            }
            showFailureDialog(msg)
        }
    }

    /**
     * Does nothing when the fragment is detached from its activity; otherwise builds a tip dialog
     * with one confirm button and shows it only when isShow is false.
     */
    fun showFailureDialog(failedReason: String?) {
        val activity = activity ?: return
        var title = activity.getString(R.string.watch_face_operation_failed)
        val tag = "install_watch_face_failed_tip_dialog"
        val dialog = TipDialog.TipBuilder(tag)
            .setTitle(title)
            .setMessage(failedReason)
            .setWidthRatio(0.85F).setCancelable(true)
            .setButton1Color(
                ContextCompat.getColor(
                    activity,
                    R.color.tip_dialog_button
                )
            )
            .setButton1Text(requireActivity().resources.getString(R.string.dialog_confirm))
            .setButton1Listener { view: View, fragment: DialogFragment ->
                dismissDialog(
                    view,
                    fragment
                )
            }
            .build()
        if (!dialog.isShow) {
            dialog.show(parentFragmentManager, tag)
        }
    }

    /**
     * Closes the tip dialog; the clicked view is not used.
     */
    private fun dismissDialog(view: View, fragment: DialogFragment) {
        fragment.dismiss()
    }
}
