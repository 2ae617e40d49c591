/*
 * Runs a CameraX photo screen: once camera permission (plus write storage below Android 13) is
 * held and the viewfinder is laid out, it gets a ProcessCameraProvider, builds preview, capture
 * and analysis use cases sized to the screen's aspect ratio and rotation, and binds them to the
 * view lifecycle. Every capture goes through takePicture, which may count down and then calls
 * captureImage. captureImage writes a JPEG to MediaStore or a file, plays the shutter sound,
 * updates the gallery thumbnail and reports 0 or 3 to DeviceCommandManager. Captures also start
 * from the local broadcast "action_new_capture" or from a CaptureRequestQueue timestamp under 10
 * seconds old when the camera binds. onDestroyView undoes the registrations made in onViewCreated
 * and bindCameraUseCases.
 */
package com.mivira.fit.capture.v2.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.camera.core.AspectRatio
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.prinovan.healthaide.HealthApplication
import com.google.common.util.concurrent.ListenableFuture
import com.jieli.component.utils.ToastUtil
import com.mivira.fit.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Arrays
import java.util.Date
import java.util.concurrent.ExecutionException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.devilsen.czxing.util.SoundPoolUtil
import unnamed.BaseBindingFragment
import unnamed.CameraSelector
import unnamed.CaptureRequestQueue
import unnamed.CaptureViewModel
import unnamed.ContextCompat
import unnamed.DeviceCommandManager
import unnamed.FragmentCameraBinding
import unnamed.HandlerExecutor
import unnamed.ImageCaptureException
import unnamed.LocalBroadcastManager
import unnamed.LuminosityAnalyzer
import unnamed.NavFinder
import unnamed.PermissionDialogFragment
import unnamed.RationaleRequest
import unnamed.TimerMode
import unnamed.ViewUtil
import unnamed.getDateFormat
import unnamed.hasPermissions
import unnamed.onRequestPermissionsResult
import unnamed.requestCameraWithPermissionCheck
import unnamed.requestStorageWithPermissionCheck
import unnamed.tag
import unnamed.uriToFile

/**
 * Main fragment for this app. Implements all camera operations including:
 * - Viewfinder
 * - Photo taking
 * - Image analysis
 */
@Suppress("TooManyFunctions", "PrintStackTrace")
class CameraFragment : BaseBindingFragment<FragmentCameraBinding>(R.layout.fragment_camera) {

    /** System display manager */
    private val displayManager by lazy {
        (context ?: HealthApplication.getAppViewModel().getApplication()).getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Inflated once, on first access, and returned by getBinding; every view lookup in this class
     * goes through this single binding instance.
     */
    private val viewBinding by lazy { FragmentCameraBinding.inflate(layoutInflater) }

    /** ID of the display showing the view finder */
    private var displayId: Int = -1

    /** CameraX preview use case.用于显示预览 */
    private var preview: Preview? = null

    /** CameraX analysis use case. */
    private var imageAnalysis: ImageAnalysis? = null

    /** CameraX cameraProvider use case. 用于绑定预览、拍照、图片分析 */
    private var cameraProvider: ProcessCameraProvider? = null

    /** CameraX拍照 用于实现拍照功能. */
    private var imageCapture: ImageCapture? = null

    /**
     * Scoped to the hosting activity through requireActivity(), so the instance outlives this
     * fragment's view; assigned in onViewCreated.
     */
    private var viewModel: CaptureViewModel? = null

    /** 拍照的快门声音 */
    private var shutterSound: SoundPoolUtil? = null

    /**
     * When non-null this selector takes precedence over cameraSelector in bindToLifecycle.
     */
    private var pendingCameraSelector: CameraSelector? = null

    /** Listener for display rotation changes */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int)  = Unit

        override fun onDisplayRemoved(displayId: Int) = Unit

        // Reacts only to the display whose id was recorded in startCameraWithDisplay, pushing the
        // view's current rotation to each of the three use cases; when the view is gone it returns
        // Unit and does nothing.
        @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@CameraFragment.displayId) {
                preview?.a0(view.display.rotation)
                imageCapture?.J0(view.display.rotation)
                imageAnalysis?.b0(view.display.rotation)
            }
        } ?: Unit
    }

    override fun getBinding(): FragmentCameraBinding {
        return viewBinding
    }

    /**
     * Flipped by switchCamera; captureImage compares it with DEFAULT_FRONT_CAMERA when building
     * the capture metadata.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /** 定时拍照 */
    private var timerMode = TimerMode.OFF

    /**
     * Created and registered at most once in bindCameraUseCases; onDestroyView unregisters it and
     * nulls it, so a later bind can register a fresh one.
     */
    private var newCaptureReceiver: NewCaptureReceiver? = null


    /**
     * Compares the long side over the short side with 4:3 and 16:9, so orientation does not
     * matter. Example: 1080x2340 gives 2.167, which is 0.833 from 1.333 and 0.389 from 1.778, so
     * 16:9. 1200x1600 gives exactly 1.333, so 4:3. Ties go to 4:3. All-zero metrics give 0.0/0 =
     * NaN, both comparisons fail, and 16:9 results.
     */
    private fun aspectRatioOf(widthPixels: Int, heightPixels: Int): Int {
        val previewRatio = max(widthPixels, heightPixels).toDouble() / min(widthPixels, heightPixels)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    @Suppress("DEPRECATION", "UselessCallOnNotNull")
    private fun setupWindowInsets() {
        // Apply insets for notches and navigation bars
        applyWindowInsets()
    }

    /**
     * Makes the activity window edge-to-edge, then keeps the shutter button clear of system bars.
     * The inset sets the bottom margin in portrait and the right margin in landscape, matching
     * where the bars sit in each orientation.
     */
    private fun applyWindowInsets() {
        // Apply insets for notches and navigation bars
        activity?.window?.let {
            ViewUtil.applyEdgeToEdge(it)
        }

        // Apply insets to take picture button
        ViewUtil.doOnApplyWindowInsets(getBinding().btnTakePicture) { view, insets ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewUtil.setMarginBottom(view, insets.f(WindowInsetsCompat.Type.f()).d)
            } else {
                ViewUtil.setMarginRight(view, insets.f(WindowInsetsCompat.Type.f()).c)
            }
        }
    }

    /**
     * Binds preview、capture、analysis use case
     */
    private fun bindToLifecycle(provider: ProcessCameraProvider, viewFinder: PreviewView) {
        // Binds to viewLifecycleOwner so the camera closes with the view, not the fragment. The
        // surface provider is attached only after binding succeeds. Any binding exception is
        // logged and the viewfinder simply stays empty.
        try {
            provider.bindToLifecycle(
                this.viewLifecycleOwner, pendingCameraSelector ?: cameraSelector, // 这个是 下一次 拍照 或者 录像的 相机,
                // 开始显示相机预览图 , 需要 相机的使用方式、CameraX 的生命周期、拍照、预览、图片分析用例
                preview, imageCapture, imageAnalysis
            )
            preview?.setSurfaceProvider(viewFinder.surfaceProvider) // 设置预览
        } catch (e: Exception) {
            Log.e("Capture", "Failed to bind use cases", e)
        }
    }

    /**
     * Setup image analysis pipeline that calculate average luminosity per frame.
     */
    private fun setupImageAnalysis(analysis: ImageAnalysis) {
        // Analyzer callbacks run on the looper of this dedicated thread, keeping per-frame
        // luminosity work off the main thread.
        HandlerThread("LuminosityAnalysis").apply {
            start()
            analysis.setAnalyzer(HandlerExecutor(Handler(looper)), LuminosityAnalyzer()) // 分析图片
        }
    }

    /**
     * Returns quietly when the fragment has no context. It only logs when imageCapture is still
     * null, which is the case until bindCameraUseCases has run.
     */
    private fun captureImage() {
        val context = context ?: return

        val imageCapture = imageCapture
        if (imageCapture == null) {
            logger.log(Log.ERROR, "Camera initialization failed.")
            return
        }

        // Milliseconds in the pattern keep names distinct for shots within the same second; the
        // final name is app name + "_" + timestamp + ".jpg".
        val sdf = getDateFormat("yyyyMMdd_HHmmssSSS")
        val picName = sdf.format(Date())

        // Setup image capture metadata
        val imageName = getString(R.string.app_name) + "_" + "${picName}.jpg"
        val metadata = ImageCapture.Metadata().apply {
            d(cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA)
        }

        // Setup image capture listener which is triggered
        // after photo has been taken
        val EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // On API 29+ the photo is inserted into MediaStore on the primary external volume with
        // name, JPEG MIME type and relative path. Older versions write a plain File under
        // getSaveDirectory, creating the directories first.
        val options: ImageCapture.OutputFileOptions.Builder = if (Build.VERSION.SDK_INT >= 29) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, getSaveDirectory())
            }
            ImageCapture.OutputFileOptions.Builder(
                context.contentResolver,
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                contentValues,
            )
        } else {
            File(getSaveDirectory()).mkdirs() // ensure it exists
            val picFile = File(getSaveDirectory(), imageName)
            /// creates the output options object which has the indicated file
            ImageCapture.OutputFileOptions.Builder(picFile)
        }
        val outputOptions: ImageCapture.OutputFileOptions = options.apply { setMetadata(metadata) }.a()

        // Callbacks are delivered on the main executor, so they may touch views and the binding
        // directly.
        imageCapture.takePicture(outputOptions,
            // indicates what will happen when a photo has been taken.
            ViewUtil.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                // Failure is only logged and reported to the device as result code 3; no message
                // is shown to the user.
                override fun onError(exception: ImageCaptureException) {
                    val msg = "Photo capture failed: ${exception.message}"
                    logger.log(Log.ERROR, "onError : $msg : $exception")
                    exception.printStackTrace()
                    DeviceCommandManager.getInstance().notifyCaptureResult(3.toByte())
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // 播放拍照 的声音
                    shutterSound?.play()

                    val savedUri = outputFileResults.a()

                    logger.log(Log.INFO, "savedUri = $savedUri")

                    // Below API 29 the file sits in getSaveDirectory, so it is copied into
                    // DCIM/<album name> and then scanned. If that folder cannot be created, DCIM
                    // itself is used. Errors here are only logged, and code 0 is still reported
                    // afterwards.
                    if (Build.VERSION.SDK_INT < 29) {
                        // 适配 Android 10 以下的保存到相册
                        try {
                            var appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            val targetDir = File(appDir, getAlbumName())
                            if (!targetDir.exists()) {
                                if (targetDir.mkdirs()) {
                                    appDir = targetDir
                                }
                            } else {
                                appDir = targetDir
                            }
                            if (savedUri != null) {
                                val srcFile = uriToFile(savedUri)
                                val fileName = srcFile.name
                                val destFile = File(appDir, fileName)
                                // Passing true deletes any same-named file first. A null result
                                // means the copy failed, which is only logged; the scan still runs
                                // on the destination path.
                                val result: File? = this@CameraFragment.copyFile(
                                    srcFile,
                                    destFile,
                                    true
                                )
                                logger.log(Log.INFO, "复制完成 : $result")
                                val picPath = destFile.absolutePath
                                this@CameraFragment.refreshGallery(picPath)
                            }
                        } catch (e: Exception) {
                            val msg = "拍照异常 : $e"
                            logger.log(Log.INFO, msg)
                        }
                    }

                    // Uses the saved URI when there is one; otherwise, on the button's next frame,
                    // it falls back to the last entry in pages.
                    if (savedUri != null) {
                        this@CameraFragment.setGalleryThumbnail(savedUri)
                    } else {
                        this@CameraFragment.postGalleryThumbnailLoad()
                    }
                    // Success is reported once the saver callback fires, whether or not the pre-29
                    // album copy worked.
                    DeviceCommandManager.getInstance().notifyCaptureResult(0.toByte())
                }
            })
    }

    /**
     * On Android 13+ hasCameraPermissions needs no storage permission, so the preview opens
     * straight away; older versions go through the generated storage permission check.
     */
    private fun requestMediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showCameraPreview()
        } else {
            this@CameraFragment.requestStorageWithPermissionCheck()
        }
    }

    private fun showCameraPreviewDirect() {
        showCameraPreview()
    }

    /**
     * 复制文件
     */
    private fun copyFile(src: File, dest: File, isOverwrite: Boolean): File? {
        // 如果目标文件存在，并且不允许重写，则直接返回
        if (dest.exists() && !isOverwrite) {
            // An existing destination is returned untouched when overwriting is off, so the caller
            // cannot tell it apart from a fresh copy.
            return dest
        }
        if (dest.exists() && isOverwrite) {
            // 删除目标文件
            dest.delete()
        }
        // Copies in 1024-byte chunks, and use closes both streams even on error. Any exception
        // returns null and may leave a partly written destination behind.
        return try {
            // 初始化字节流
            val buf = ByteArray(1024)
            FileInputStream(src).use { fis ->
                FileOutputStream(dest).use { fos ->
                    var len: Int
                    // read returns -1 at end of stream; also stores each chunk length in len
                    // before the comparison.
                    while (fis.read(buf).also { len = it } != -1) {
                        // 写入文件
                        fos.write(buf, 0, len)
                    }
                }
            }
            dest
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Camera permission is always required. WRITE_EXTERNAL_STORAGE is added only below TIRAMISU
     * (API 33).
     */
    private fun hasCameraPermissions(context: Context) = context.hasPermissions(Manifest.permission.CAMERA) &&
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) true
            else context.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * 显示没有权限的信息
     */
    private fun showPermissionDeniedToast() {
        // Formats the app name into the denial string and shows it as a short toast.
        val appName = getString(R.string.app_name)
        val message = getString(R.string.user_denies_permissions, appName)
        ToastUtil.showToastShort(message)
    }

    /**
     * 显示相机权限弹窗
     */
    private fun showCameraPermissionDialogDefault() {
        // Passes no rationale request to the dialog.
        showCameraPermissionDialog(null)
    }

    private fun notifyPermissionDenied() {
        val appName = getString(R.string.app_name)
        val message = getString(R.string.user_denies_permissions, appName)
        ToastUtil.showToastShort(message)
    }

    /**
     * 显示储存权限弹窗
     */
    private fun showStoragePermissionDialogDefault() {
        showStoragePermissionDialog(null)
    }

    /**
     * Click listener for the take picture button
     */
    private fun onTakePictureClick(view: View) {
        // Goes through takePicture rather than captureImage, so the permission check and the timer
        // countdown apply to button presses too.
        logger.log(Log.DEBUG, "click.takePicture")
        takePicture()
    }

    /**
     * Click listener for the gallery button
     */
    private fun onPreviewClick(view: View) {
        openPreview()
    }


    /**
     * Click listener for camera switch button
     */
    private fun onSwitchCameraClick(view: View) {
        switchCamera()
    }

    /**
     * Click listener for permission setup button
     */
    private fun onRequestPermissionClick(view: View) {
        requestCameraPermissions()
    }

    @Suppress("LongMethod")
    private fun openPreview() {
        // With no pages there is nothing to show, so navigation is skipped; navigation exceptions
        // are logged instead of crashing the screen.
        if (pages.isEmpty()) return

        try {
            view?.let {
                NavFinder.findNavController(it).navigate(R.id.action_camera_to_preview)
            }
        } catch (e: Exception) {
            logger.log(Log.ERROR, "openPreview异常", e)
        }
    }

    /**
     * Asks the media scanner to index the copied file so it appears in the system gallery; the
     * completion callback only logs the path and URI.
     */
    private fun refreshGallery(picPath: String) {
        context?.let {
            logger.log(Log.DEBUG, "主动刷新相册 : $picPath")
            MediaScannerConnection.scanFile(
                it,
                arrayOf(picPath),
                arrayOf("image/jpeg", "image/png")
            ) { path, uri ->
                onScanCompleted(path, uri)
            }
        }
    }

    /**
     * Closes the whole host activity, not just this fragment.
     */
    override fun finishActivity() {
        activity?.finish()
    }

    private fun setGalleryThumbnail(savedUri: Uri?) {
        // Called from async capture and post callbacks, so it bails out once the fragment is
        // detached or no longer added, before touching the binding or Glide.
        if (isDetached || !isAdded) return

        // Reference of the view that holds the gallery thumbnail
        val thumbnail = getBinding().btnGallery

        // Load thumbnail into circular button using Glide
        try {
            Glide.with(this).load(savedUri).into(thumbnail)
        } catch (e: Exception) {
            logger.log(Log.ERROR, "setGalleryThumbnail : ${e.message}, savedUri = $savedUri")
        }
    }

    /** 显示相机预览 */
    override fun showCameraPreview() {
        getBinding().cardPermission.visibility = View.GONE // 关闭 卡片
        // Posting delays the start until the viewfinder is laid out and attached, so its display
        // is available for the id and rotation read in startCameraWithDisplay.
        val viewFinder = getBinding().viewFinder
        // Wait for the views to be properly laid out
        viewFinder.post { startCameraWithDisplay(viewFinder) }
    }

    /**
     * Posting to the button's message queue runs the load on the main thread, even when called
     * from the IO coroutine in startCameraWithDisplay.
     */
    private fun postGalleryThumbnailLoad() = getBinding().btnGallery.post { loadLatestGalleryThumbnail() }

    /** 显示权限弹窗 */
    private fun showCameraPermissionDialog(request: RationaleRequest?) {
        // Shown as a cancelable child dialog tagged with the dialog class's canonical name.
        val dialog = PermissionDialogFragment.newInstance(Manifest.permission.CAMERA, request)
        dialog.setCancelable(true)
        dialog.show(childFragmentManager, PermissionDialogFragment::class.java.canonicalName)
    }

    private fun showCameraPermissionDialogCallback(request: RationaleRequest?) {
        showCameraPermissionDialog(request)
    }

    private fun showStoragePermissionDialogCallback(request: RationaleRequest?) {
        showStoragePermissionDialog(request)
    }

    private fun showStoragePermissionDialog(request: RationaleRequest?) {
        val dialog = PermissionDialogFragment.newInstance(Manifest.permission.READ_EXTERNAL_STORAGE, request)
        dialog.setCancelable(true)
        dialog.show(childFragmentManager, PermissionDialogFragment::class.java.canonicalName)
    }

    /**
     * Unregisters the broadcast receiver first, so a late "action_new_capture" cannot call
     * takePicture after the binding's view is gone. It then drops the display listener and
     * releases the shutter sound.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        newCaptureReceiver?.let {
            context?.let { it1 ->
                LocalBroadcastManager.getInstance(it1)
                    .unregisterReceiver(it)
            }
        }
        newCaptureReceiver = null

        displayManager.unregisterDisplayListener(displayListener)
        shutterSound?.release()
        shutterSound = null
    }

    /**
     * Called with the result of a permission request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        tag("DebugPermission")
            .log(
                Log.DEBUG,
                "CameraFragment 权限 : ${Arrays.toString(permissions)} : ${Arrays.toString(grantResults)}"
            )

        // Hands the result to the generated permission dispatcher, then rechecks directly and
        // opens the preview once every required permission is held.
        this.onRequestPermissionsResult(requestCode, grantResults)

        // Show the camera preview once the permissions are granted
        context?.let {
            if (hasCameraPermissions(it)) {
                showCameraPreview()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: the shutter sound is loaded and the display listener registered before
        // any capture can run, and the permission check at the end decides between the preview and
        // the permission card.
        super.onViewCreated(view, savedInstanceState)
        logger.log(Log.INFO, "CameraFragment.onViewCreated")

        viewModel =
            ViewModelProvider(requireActivity())[CaptureViewModel::class.java]

        setupWindowInsets() // 设置边距

        // 加载拍照 的声音
        shutterSound = SoundPoolUtil().apply {
            load(requireContext(), R.raw.camera_shutter)
        }

        // Listen for display changes to update the rotation of the use cases
        displayManager.registerDisplayListener(displayListener, null)

        with(getBinding()) {
            // Toggle the display listener as the view finder attaches or detaches
            viewFinder.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                    displayManager.registerDisplayListener(displayListener, null)
                }

                override fun onViewAttachedToWindow(v: View) {
                    displayManager.unregisterDisplayListener(displayListener)
                }

            })

            // Listen to the capture button
            btnTakePicture.setOnClickListener(::onTakePictureClick)

            // Listen to the gallery button
            btnGallery.setOnClickListener(::onPreviewClick)

            // Listen to camera switch button
            btnSwitchCamera.setOnClickListener(::onSwitchCameraClick)

        }

        // Listen to permission setup button
        getBinding().btnPermission.setOnClickListener(::onRequestPermissionClick)

        // Determine whether to show permission setup card
        val context = requireContext()
        // Without permission the card stays visible and a request starts; the preview is shown
        // later from onRequestPermissionsResult.
        if (hasCameraPermissions(context)) {
            showCameraPreview()
        } else {
            getBinding().cardPermission.visibility = View.VISIBLE // 显示 请求相机权限的卡片
            requestCameraPermissions()
        }
    }

    private fun showStoragePermissionDialogCallbackDefault() {
        showStoragePermissionDialogCallback(null)
    }

    /**
     * 请求相机权限
     */
    private fun requestCameraPermissions() {
        this.requestCameraWithPermissionCheck()
    }

    /**
     * Initializing camera of the camera x selector.
     */
    fun startCamera() = context?.let {
        val viewFinder = getBinding().viewFinder
        // The listener runs on the main executor once the provider future completes, so
        // bindCameraUseCases can build and bind use cases there; with no context, startCamera
        // returns null and does nothing.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(it)
        cameraProviderFuture.addListener({
            bindCameraUseCases(cameraProviderFuture, viewFinder, it)
        }, ContextCompat.getMainExecutor(it))
    }
    
    /**
     * Throws when the viewfinder has no display yet; the exception is caught and logged, and the
     * thumbnail load below still runs.
     */
    private fun startCameraWithDisplay(viewFinder: PreviewView) {
        try {
            // Set up the camera and its use cases
            displayId = viewFinder.display.displayId
            startCamera()
        } catch (e: Exception) {
            logger.log(Log.ERROR, "拍照异常", e)
        }
        // Load the latest thumbnail into the gallery button
        lifecycleScope.launch(Dispatchers.IO) {
            postGalleryThumbnailLoad()
        }
    }

    /**
     * Shows the last entry in pages, or the "no picture" placeholder when pages is empty.
     */
    private fun loadLatestGalleryThumbnail() {
        pages.lastOrNull()?.let {
            setGalleryThumbnail(it.uri)
        } ?: run {
            val thumbnail = getBinding().btnGallery
            thumbnail.setImageResource(R.drawable.ic_no_picture)
        }
    }

    /**
     * This methods binds the use cases Preview, ImageAnalysis, and Capture to the camera provider.
     */
    private fun bindCameraUseCases(
        cameraProviderFuture: ListenableFuture<*>,
        viewFinder: PreviewView,
        tempContext: Context,
    ) {
        // The listener fires only after the future completes, so get() returns without blocking. A
        // failed future shows a toast and aborts the bind.
        try {
            this.cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
        } catch (e: InterruptedException) {
            ToastUtil.showToastShort("Error starting camera")
            return
        } catch (e: ExecutionException) {
            ToastUtil.showToastShort("Error starting camera")
            return
        }

        // Reads metrics from the viewfinder's display, falling back to the default display from
        // WindowManager; if neither exists the metrics stay zero and aspectRatioOf yields 16:9.
        val metrics = DisplayMetrics().also { outMetrics ->
            (viewFinder.display ?: context?.let {
                ContextCompat.getSystemService(it, WindowManager::class.java)
            }?.defaultDisplay)?.getMetrics(outMetrics)
        }
        val screenAspectRatio = aspectRatioOf(metrics.widthPixels, metrics.heightPixels)
        // Without a display or provider, nothing is built or bound and the previous use cases
        // remain in the fields.
        val rotation = viewFinder.display?.rotation ?: return
        val cameraProvider = this.cameraProvider ?: return

        // Preview
        preview = Preview.Builder().i(screenAspectRatio).d(rotation).e()

        // Capture and analysis use the same screenAspectRatio and rotation values as the preview.
        imageCapture = ImageCapture.Builder().h(0).j(screenAspectRatio).d(rotation).e()
        // ImageAnalysis
        val imageAnalysis = ImageAnalysis.Builder().l(screenAspectRatio).d(rotation).h(0).e()
        setupImageAnalysis(imageAnalysis)
        this.imageAnalysis = imageAnalysis

        // After building CameraX controls, bind them to lifecycle events
        cameraProvider.m()

        // All three new use cases are bound together with the selected camera.
        bindToLifecycle(cameraProvider, viewFinder)

        // Guard against registering a second receiver each time the camera rebinds, for example on
        // every camera switch.
        if (newCaptureReceiver == null) {
            newCaptureReceiver = NewCaptureReceiver()
            val intentFilter = IntentFilter("action_new_capture")
            LocalBroadcastManager.getInstance(
                tempContext
            ).registerReceiver(newCaptureReceiver!!, intentFilter)
        }

        // 判断队列内是否有拍照请求，如果有的话取出来判断是不是10s内
        val stack = CaptureRequestQueue.instance.timestamps()
        // Pops queued request timestamps until one is under 10 s old, takes a single picture and
        // stops; everything left is cleared, so stale requests never fire. Example: entries 15000
        // ms and 4000 ms old give one capture if the 4000 ms entry is reached.
        try {
            while (stack.isNotEmpty()) {
                val pop = stack.pop()
                val now = System.currentTimeMillis()
                // Strictly less than, so a request exactly 10000 ms old counts as stale.
                if (now - pop < 10_000L) {
                    takePicture()
                    break
                }
            }
            stack.clear()
        } catch (e: Exception) {
            logger.log(Log.ERROR, "Camera check queue exception : ${e.message}")
        }
    }

    /**
     * 倒计时后拍照
     */
    fun takePicture() {
        // A missing permission restarts the request flow instead of capturing; the capture itself
        // is not retried automatically.
        val context = context ?: return
        if (!hasCameraPermissions(context)) {
            requestCameraPermissions()
            return
        }

        // Count down on the main thread, then capture
        lifecycleScope.launch(Dispatchers.Main) {
            // OFF and any other mode map to 0, so the loop below runs no iterations and capture
            // happens at once.
            val seconds = when (timerMode) {
                TimerMode.S3 -> 3
                TimerMode.S10 -> 10
                else -> 0
            }
            // Shows each remaining second for about 1000 ms; S3 displays 3, 2, 1 and captures
            // roughly 3 s after the call.
            for (i in seconds downTo 1) {
                getBinding().tvCountdown.text = i.toString()
                delay(1000)
            }
            // Clears the countdown text before capturing so it never appears frozen at 1.
            getBinding().tvCountdown.text = ""
            // Catches capture exceptions so they are logged instead of escaping the coroutine.
            try {
                captureImage()
            } catch (e: Exception) {
                logger.log(Log.ERROR, "captureImage ex : ${e.message}")
            }
        }
    }

    /**
     * Toggles between the back and the front camera.
     */
    @SuppressLint("RestrictedApi")
    @Suppress("NestedBlockDepth")
    fun switchCamera() {
        // The toggle starts checked when the back camera is active. In the callback, checked
        // selects the back camera and unchecked the front, then startCamera rebuilds and rebinds
        // every use case with the new selector.
        ViewUtil.setupRotateToggle(
            getBinding().btnSwitchCamera,
            cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA,
            180F,
            R.drawable.ic_outline_camera_rear,
            R.drawable.ic_outline_camera_front
        ) { isCheck ->
            cameraSelector = if (isCheck) {
                CameraSelector.DEFAULT_BACK_CAMERA
            } else {
                CameraSelector.DEFAULT_FRONT_CAMERA
            }
            try {
                startCamera()
            } catch (e: Exception) {
                logger.log(Log.ERROR, "拍照异常", e)
            }
        }
    }

    /**
     * Inner so it can reach takePicture. It clears queued timestamps first so a later bind does
     * not fire a second capture from the queue; takePicture still runs even if clearing throws.
     */
    inner class NewCaptureReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { intentNotNull ->
                val action = intentNotNull.action
                if ("action_new_capture" == action) {
                    try {
                        // 清空掉队列里的数据
                        val stack = CaptureRequestQueue.instance.timestamps()
                        stack.clear()
                    } catch (e: Exception) {
                        logger.log(Log.ERROR, "NewCaptureReceiver : ${e.message}")
                    }
                    takePicture()
                }
            }
        }
    }
    
    /**
     * Holds the log tag, the two reference ratios used by aspectRatioOf and the shared logger.
     */
    companion object {
        private const val TAG = "Capture"

        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0

        private val logger = tag(TAG)

        /**
         * Completion callback for refreshGallery; logs only.
         */
        private fun onScanCompleted(path: String, uri: Uri?) {
            logger.log(Log.DEBUG, "onScanCompleted : $path : $uri")
        }


    }
}
