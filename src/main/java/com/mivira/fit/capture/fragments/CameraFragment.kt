/*
 * Runs a camera screen that previews, analyzes and captures photos with CameraX, and only works
 * once runtime permissions are granted. After permission, onPermissionsGranted records the view
 * finder's display and calls startCamera. startCamera builds preview, capture and analysis use
 * cases from one resolution selector, rebinds them to the view lifecycle and registers a broadcast
 * receiver. Captures come from the shutter button, that broadcast, or a recent entry in
 * CaptureQueue, and each goes through startCountdownCapture, which waits out the timer and then
 * calls takePhoto. takePhoto saves through MediaStore or to a plain file depending on SDK level,
 * then refreshes the gallery thumbnail and reports the result to WatchManager, while onDestroyView
 * tears down what onViewCreated and startCamera set up.
 */
package com.mivira.fit.capture.fragments

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.display.DisplayManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.camera.view.PreviewView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AspectRatioRule
import unnamed.BaseMediaFragment
import unnamed.BroadcastHub
import androidx.camera.lifecycle.ProcessCameraProvider as CameraProvider
import unnamed.CaptureQueue
import unnamed.CaptureViewModel
import unnamed.CommaSplitter
import unnamed.CommonUtils
import unnamed.ContextHelper
import unnamed.CoroutineDispatchers
import unnamed.CustomCommandSender
import unnamed.DrawableIds
import unnamed.FragmentCameraBinding
import unnamed.HandlerExecutor
import unnamed.HealthApplication
import unnamed.IdRes
import androidx.camera.core.ImageAnalysis as ImageAnalysisUseCase
import androidx.camera.core.ImageCaptureException as ImageCaptureError
import androidx.camera.core.ImageCapture as ImageCaptureUseCase
import androidx.core.view.WindowInsetsCompat as InsetsCompat
import unnamed.LayoutIds
import androidx.camera.core.CameraSelector as LensSelector
import unnamed.ListUtils
import unnamed.LogFactory
import unnamed.LuminosityAnalyzer
import unnamed.NavigationHelper
import unnamed.PermissionDialog
import unnamed.PermissionRequester
import unnamed.PermissionUtils
import androidx.camera.core.Preview as PreviewUseCase
import unnamed.RawIds
import androidx.camera.core.resolutionselector.ResolutionSelector as ResolutionConfig
import unnamed.ResourceIds
import unnamed.ShutterSound
import unnamed.TimerMode
import unnamed.ToastHelper
import unnamed.UserInfoProvider
import unnamed.ViewUtils
import unnamed.WatchManager
import unnamed.uriToFile
import unnamed.elementOrNull
import unnamed.getBackgroundDispatcher
import unnamed.getDispatcher
import unnamed.getUri
import unnamed.handlePhotoResponse
import unnamed.writeException
import unnamed.instance
import unnamed.showForwardToSettingsDialog
import unnamed.showRequestReasonDialog

/**
 * Hosts the camera screen; its fields hold the CameraX objects from the latest startCamera call,
 * and onDestroyView clears the ones tied to the current view so a recreated view sets them up
 * again.
 */
class CameraFragment : BaseMediaFragment<FragmentCameraBinding>(LayoutIds.fragment_camera) {


    companion object {
        private val log = LogFactory.tag("Capture")
    }

    /**
     * Resolved on first use; if the fragment has no context yet it falls back to the application
     * context, so the display service can still be looked up.
     */
    private val displayManagerLazy: DisplayManager by lazy {
        val systemService = (context ?: HealthApplication.getInstance().getAppContext())
            .getSystemService("display")
        systemService as DisplayManager
    }
    override val binding: FragmentCameraBinding by lazy {
        FragmentCameraBinding.inflate(layoutInflater)
    }

    fun getDisplayManager(): DisplayManager = displayManagerLazy

    /**
     * Holds -1 until onPermissionsGranted reads the view finder's display id; displayListener
     * ignores changes for any other display.
     */
    private var displayId: Int = -1
    private var cameraSelector: LensSelector = LensSelector.DEFAULT_BACK_CAMERA
    /**
     * When non-null, bindCameraUseCases binds this lens instead of cameraSelector.
     */
    private var pendingCameraSelector: LensSelector? = null
    private var cameraProvider: CameraProvider? = null
    private var preview: PreviewUseCase? = null
    private var imageCapture: ImageCaptureUseCase? = null
    private var imageAnalysis: ImageAnalysisUseCase? = null
    private var viewModel: CaptureViewModel? = null
    private var shutterSound: ShutterSound? = null
    /**
     * Created on the first startLuminosityAnalysis call and reused across camera restarts until
     * onDestroyView quits it.
     */
    private var analysisThread: HandlerThread? = null

    /**
     * Non-null while a receiver is registered with BroadcastHub; startCamera checks it so repeated
     * restarts register only one receiver.
     */
    private var captureReceiver: NewCaptureReceiver? = null
    /**
     * Chooses the countdown length in startCountdownCapture: OFF gives 0 seconds, S3 gives 3 and
     * S10 gives 10.
     */
    private var timerMode: TimerMode = TimerMode.OFF

    /**
     * Starts a countdown capture whenever a broadcast with the action "action_new_capture"
     * arrives.
     */
    private inner class NewCaptureReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action != "action_new_capture") return
            try {
                // Emptying the queue first means the requests already recorded are not replayed by
                // startCamera's queue check on a later camera start; a failure here is only logged
                // and the capture still starts.
                CaptureQueue.getPendingTimes().clear()
            } catch (e: Exception) {
                log.write(Log.ERROR, "NewCaptureReceiver : " + e.message)
            }
            startCountdownCapture()
        }
    }

    /**
     * Keeps the use cases' target rotation in step with the screen, so captured and analyzed
     * frames follow the device's current rotation.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
        override fun onDisplayChanged(displayId: Int) {
            val currentView = view ?: return
            // Returns when the view is gone or the change is on another display.
            if (displayId != this@CameraFragment.displayId) return
            preview?.setTargetRotation(currentView.display.rotation)
            imageCapture?.setTargetRotation(currentView.display.rotation)
            imageAnalysis?.setTargetRotation(currentView.display.rotation)
        }
        override fun onDisplayAdded(i2: Int) {}
        override fun onDisplayRemoved(i2: Int) {}
    }

    private fun initializeUi() {
        setupWindowAndInsets()
    }

    /**
     * Applies the window style and pads the shutter button by the system bar insets, so it stays
     * clear of the bars.
     */
    fun setupWindowAndInsets() {
        activity?.window?.let { ViewUtils.applyWindowStyle(it) }
        val imageButton = binding.btnTakePicture
        ViewUtils.doOnApplyWindowInsets(imageButton) { view, windowInsets ->
            val systemInsets = windowInsets.getInsets(InsetsCompat.Type.systemBars())
            // When the configuration orientation equals 1 the bottom inset is applied; for any
            // other value the right inset is used.
            if (resources.configuration.orientation == 1) {
                ViewUtils.applyBottomInset(view, systemInsets.bottom)
            } else {
                ViewUtils.applyRightInset(view, systemInsets.right)
            }
        }
    }

    /**
     * Returns without doing anything if the fragment has no context; otherwise the camera provider
     * is fetched asynchronously and the setup below runs on the main executor when it is ready.
     */
    private fun startCamera() {
        val context = context ?: return
        val viewFinder = binding.viewFinder
        val cameraProviderFuture: ListenableFuture<CameraProvider> = CameraProvider.getInstance(context)
        // A failed provider fetch shows a toast and skips the rest, so no use cases are built or
        // bound.
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: Exception) {
                ToastHelper.instance.show(context, "Error starting camera")
                return@addListener
            }
            // The rotation comes from the view finder's display; if the view is not attached yet
            // there is no display and setup stops here.
            val display = viewFinder.display ?: return@addListener
            val rotation = display.rotation
            val provider = cameraProvider ?: return@addListener
            // Preview, capture and analysis share this selector, so all three are asked for the
            // same aspect ratio rule.
            val resolutionSelector = ResolutionConfig.Builder()
                .setAspectRatioStrategy(AspectRatioRule.PREFERRED_RATIO)
                .build()
            preview = PreviewUseCase.Builder()
                .setResolutionSelector(resolutionSelector)
                .setTargetRotation(rotation)
                .build()
            imageCapture = ImageCaptureUseCase.Builder()
                .setCaptureMode(0)
                .setResolutionSelector(resolutionSelector)
                .setTargetRotation(rotation)
                .build()
            val analysis = ImageAnalysisUseCase.Builder()
                .setResolutionSelector(resolutionSelector)
                .setTargetRotation(rotation)
                .setBackpressureStrategy(0)
                .build()
            // The analyzer is set before binding, so analysis runs as soon as frames arrive.
            startLuminosityAnalysis(analysis)
            imageAnalysis = analysis
            // Unbinding first lets this method also serve as a restart: after a lens switch, the
            // old use cases are dropped before the new set is bound.
            provider.unbindAll()
            bindCameraUseCases(provider, viewFinder)
            if (captureReceiver == null) {
                val receiver = NewCaptureReceiver()
                captureReceiver = receiver
                val filter = IntentFilter("action_new_capture")
                BroadcastHub.getInstance(context).registerReceiver(receiver, filter)
            }
            // Take a picture if a capture was requested less than 10 seconds ago
            val pendingTimes = CaptureQueue.getPendingTimes()
            // Pending times are popped one at a time, and the first one younger than 10000 ms
            // starts a single countdown capture and ends the scan; for example, at 50000 ms an
            // entry of 45000 is 5000 ms old and triggers a capture, while 38000 is 12000 ms old
            // and is skipped.
            try {
                while (pendingTimes.isNotEmpty()) {
                    val requestTime = pendingTimes.pop()
                    if (System.currentTimeMillis() - requestTime < 10000L) {
                        startCountdownCapture()
                        break
                    }
                }
                // Whatever is left after the scan is discarded, so one camera start takes at most
                // one queued photo.
                pendingTimes.clear()
            } catch (e: Exception) {
                log.write(Log.ERROR, "Camera check queue exception : " + e.message)
            }
        }, ContextHelper.getMainExecutor(context))
    }

    /**
     * Asks for the camera permission, plus both storage permissions below SDK 33, and explains the
     * reason or points to settings through PermissionDialog when any are denied.
     */
    fun requestPermissions() {
        val context = context ?: return
        val confirmText = getString(ResourceIds.permission_confirm)
        val cancelText = getString(ResourceIds.permission_cancel)
        val reasonRes = ResourceIds.camera_permission_reason
        val settingsRes = ResourceIds.permission_settings_message
        val permissions = mutableListOf<String>().apply {
            if (Build.VERSION.SDK_INT < 33) {
                add("android.permission.WRITE_EXTERNAL_STORAGE")
                add("android.permission.READ_EXTERNAL_STORAGE")
            }
            add("android.permission.CAMERA")
        }
        val appName = getString(ResourceIds.app_name)
        val reasonMessage = getString(reasonRes)
        val settingsMessage = getString(
            settingsRes,
            getString(ResourceIds.camera_storage_permission, appName)
        )
        // Only the callback where every permission is granted starts the camera; a partial grant
        // leaves the permission layout as it is.
        PermissionRequester.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                LogFactory.tag("Permission").write(Log.DEBUG, "拍照 onExplainRequestReason : $deniedList")
                scope.showRequestReasonDialog(
                    PermissionDialog(
                        context,
                        deniedList,
                        reasonMessage,
                        confirmText,
                        cancelText,
                        -1,
                        -1)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                LogFactory.tag("Permission").write(Log.DEBUG, "拍照 onForwardToSettings : $deniedList")
                scope.showForwardToSettingsDialog(
                    PermissionDialog(
                        context,
                        deniedList,
                        settingsMessage,
                        confirmText,
                        cancelText,
                        -1,
                        -1)
                )
            }
            .request { granted, grantedList, deniedList ->
                LogFactory.tag("Permission").write(
                    Log.DEBUG,
                    "拍照 requestCallback : $granted : $grantedList : $deniedList"
                )
                if (granted) {
                    onPermissionsGranted()
                }
            }
    }

    /**
     * At SDK 33 and above, storage counts as granted, matching requestPermissions, which only asks
     * for storage below 33; below 33, only the write permission is checked.
     */
    fun hasPermissions(context: Context): Boolean {
        val cameraGranted = PermissionUtils.isGranted(context, "android.permission.CAMERA")
        val storageGranted = if (Build.VERSION.SDK_INT >= 33) true
            else PermissionUtils.isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE")
        return cameraGranted && storageGranted
    }

    /**
     * Binds preview, capture and analysis to the view lifecycle, so CameraX stops them when the
     * view is destroyed; a binding failure is logged and leaves the camera unbound.
     */
    fun bindCameraUseCases(cameraProvider: CameraProvider, surfaceProvider: PreviewView) {
        try {
            cameraProvider.bindToLifecycle(
                viewLifecycleOwner,
                if (pendingCameraSelector != null) pendingCameraSelector!!
                else cameraSelector,
                this.preview,
                this.imageCapture,
                this.imageAnalysis
            )
            // The surface is attached after binding, so the preview shows frames only once the
            // bind succeeds.
            preview?.setSurfaceProvider(surfaceProvider.surfaceProvider)
        } catch (exc: Exception) {
            Log.e("Capture", "Failed to bind use cases", exc)
        }
    }

    fun startLuminosityAnalysis(imageAnalysis: ImageAnalysisUseCase) {
        // One thread is shared by every call, so luminosity analysis runs off the main thread.
        val thread = analysisThread ?: HandlerThread("LuminosityAnalysis").apply { start() }
        analysisThread = thread
        imageAnalysis.setAnalyzer(
            HandlerExecutor(Handler(thread.looper)),
            LuminosityAnalyzer()
        )
    }

    /**
     * Saves one JPEG from the current capture use case; with no capture use case it logs and
     * returns, so calling it before startCamera finishes does nothing.
     */
    fun takePhoto() {
        val context = context ?: return
        val currentImageCapture = imageCapture ?: run {
            log.write(Log.ERROR, "Camera initialization failed.")
            return
        }

        // The millisecond timestamp keeps names unique for photos taken in different milliseconds.
        val dateFormat = CommonUtils.getDateFormat("yyyyMMdd_HHmmssSSS")
        val timestamp = dateFormat.format(Date())
        val obsolete = getString(ResourceIds.app_name)
        val regex = Regex("\\s")
        val replacement = ""
        // The app name loses every whitespace character before the timestamp is added; for example
        // an app name "A B" gives "AB_<timestamp>.jpg".
        val photoName = regex.replace(obsolete, replacement) + "_" + timestamp + ".jpg"

        // With the front lens the saved image is mirrored horizontally, so it matches what the
        // preview showed.
        val metadata = ImageCaptureUseCase.Metadata().apply {
            setReversedHorizontal(cameraSelector == LensSelector.DEFAULT_FRONT_CAMERA)
        }

        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // From SDK 29 the photo is inserted through MediaStore under the relative path from
        // getDirectory; older versions write a plain file into that directory, which is created
        // first.
        val outputOptionsBuilder = if (Build.VERSION.SDK_INT >= 29) {
            val contentValues = ContentValues().apply {
                put("_display_name", photoName)
                put("mime_type", "image/jpeg")
                put("relative_path", getDirectory())
            }

            ImageCaptureUseCase.OutputFileOptions.Builder(
                context.contentResolver,
                MediaStore.Images.Media.getContentUri("external_primary"),
                contentValues
            )
        } else {
            File(getDirectory()).mkdirs()
            val photoFile = File(getDirectory(), photoName)
            ImageCaptureUseCase.OutputFileOptions.Builder(photoFile)
        }

        val outputOptions = outputOptionsBuilder.setMetadata(metadata).build()
        currentImageCapture.takePicture(
            outputOptions,
            ViewUtils.getMainExecutor(context),
            object : ImageCaptureUseCase.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureError) {
                    val errorMessage = "Photo capture failed: " + exc.message
                    log.write(Log.ERROR, "onError : " + errorMessage + " : " + exc)
                    exc.printStackTrace()
                    // Failures are reported to WatchManager with 3, and successes below with 0.
                    WatchManager.instance.handlePhotoResponse(3)
                }

                // On success the shutter sound plays, older SDKs get a copy in DCIM, and the
                // thumbnail is refreshed before the result is reported.
                override fun onImageSaved(outputFileResults: ImageCaptureUseCase.OutputFileResults) {
                    shutterSound?.play()
                    val savedUri = outputFileResults.getSavedUri()
                    log.write(Log.INFO, "savedUri = $savedUri")
                    // Below SDK 29 the saved file is copied into DCIM, into subFolderName when
                    // that folder exists or can be created and into DCIM itself otherwise, and the
                    // copy is scanned so gallery apps see it; any error here is logged and does
                    // not stop the success report.
                    if (Build.VERSION.SDK_INT < 29) {
                        try {
                            var targetDirectory = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            )
                            val subFolder = File(targetDirectory, subFolderName)
                            if (subFolder.exists() || subFolder.mkdirs()) {
                                targetDirectory = subFolder
                            }
                            savedUri?.let { uri ->
                                val sourceFile = uri.uriToFile()
                                val destinationFile = File(targetDirectory, sourceFile.name)
                                val copiedFile = copyFile(sourceFile, destinationFile, true)
                                log.write(Log.INFO, "复制完成 : $copiedFile")
                                val absolutePath = destinationFile.absolutePath
                                scanNewPhoto(absolutePath)
                            }
                        } catch (exc: Exception) {
                            log.write(Log.INFO, "拍照异常 : $exc")
                        }
                    }
                    // Uses the saved uri for the thumbnail when there is one; otherwise the
                    // thumbnail comes from mediaList.
                    savedUri?.let { uri -> setGalleryThumbnail(uri) }
                        ?: postLatestThumbnail()
                    WatchManager.instance.handlePhotoResponse(0)
                }
            }
        )
    }

    /**
     * Returns the existing target untouched when it exists and overwrite is false; otherwise it
     * replaces the target and returns it, or returns null if opening, reading or writing throws.
     */
    fun copyFile(source: File, target: File, overwrite: Boolean): File? {
        if (target.exists() && !overwrite) return target
        if (target.exists() && overwrite) {
            target.delete()
        }
        return try {
            // Copies in 1024-byte chunks; read returns -1 at the end of the source, which ends the
            // loop, and both streams are closed by use.
            val buffer = ByteArray(1024)
            FileInputStream(source).use { input ->
                FileOutputStream(target).use { output ->
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            target
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Asks the media scanner to index the file, so the copied photo appears in gallery apps; the
     * completion callback only logs.
     */
    fun scanNewPhoto(picPath: String) {
        val context = context ?: return
        log.write(Log.DEBUG, "主动刷新相册 : $picPath")
        MediaScannerConnection.scanFile(
            context,
            arrayOf(picPath),
            arrayOf("image/jpeg", "image/png")
        ) { path, uri ->
            log.write(Log.DEBUG, "onScanCompleted : $path : $uri")
        }
    }

    /**
     * Loads the image only while the fragment is added and not detached, so Glide.with(this) gets
     * a live fragment; load failures are logged.
     */
    fun setGalleryThumbnail(uri: Uri) {
        if (!isDetached && isAdded) {
            try {
                Glide.with(this)
                    .load(uri)
                    .into(binding.btnGallery)
            } catch (ex: Exception) {
                log.write(Log.ERROR, "setGalleryThumbnail : ${ex.message}, savedUri = $uri")
            }
        }
    }

    /**
     * Posting to the button runs the update on the UI thread even when called from a background
     * coroutine, and the result is the post call's boolean.
     */
    fun postLatestThumbnail(): Boolean {
        // Uses the element that ListUtils.elementOrNull returns from mediaList, or the placeholder
        // icon when it returns null.
        return binding.btnGallery.post {
            val media = ListUtils.elementOrNull(mediaList)
            if (media != null) {
                setGalleryThumbnail(media.getUri())
            } else {
                binding.btnGallery.setImageResource(DrawableIds.ic_gallery_placeholder)
            }
        }
    }

    fun openPreview() {
        // With an empty mediaList there is nothing to show, so no navigation happens.
        if (mediaList.isEmpty()) return
        try {
            view?.let { NavigationHelper.findNavController(it)?.navigate(IdRes.action_camera_to_preview) }
        } catch (e: Exception) {
            log.writeException(Log.ERROR, "openPreview异常", e)
        }
    }

    /**
     * Animates the button between its two icons starting from whether the back lens is active; the
     * callback then sets the lens from isBack and restarts the camera, which rebinds all use
     * cases.
     */
    @SuppressLint("RestrictedApi")
    fun switchCamera() {
        val btnSwitchCamera = binding.btnSwitchCamera
        ViewUtils.animateToggle(
            btnSwitchCamera,
            cameraSelector == LensSelector.DEFAULT_BACK_CAMERA,
            180.0f,
            DrawableIds.ic_switch_camera_on,
            DrawableIds.ic_switch_camera_off
        ) { isBack ->
            cameraSelector = if (isBack) LensSelector.DEFAULT_BACK_CAMERA
                else LensSelector.DEFAULT_FRONT_CAMERA
            try {
                startCamera()
            } catch (e: Exception) {
                log.writeException(Log.ERROR, "拍照异常", e)
            }
        }
    }

    /**
     * Hides the permission layout and defers camera start with post, so the view finder has a
     * display whose id can be recorded before startCamera runs.
     */
    override fun onPermissionsGranted() {
        binding.layoutPermission.visibility = View.GONE
        val viewFinder = binding.viewFinder
        viewFinder.post {
            try {
                displayId = viewFinder.display.displayId
                startCamera()
            } catch (e: Exception) {
                log.writeException(Log.ERROR, "拍照异常", e)
            }
            // The thumbnail update is started in a background coroutine; postLatestThumbnail moves
            // the actual view change back to the UI thread.
            lifecycleScope.launch(CoroutineDispatchers.getBackgroundDispatcher()) {
                postLatestThumbnail()
            }
        }
    }

    /**
     * Sets up the view model, sound, display listener and button handlers before the permission
     * check, so they are ready when the camera starts.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log.write(Log.INFO, "CameraFragment.onViewCreated")
        // Scoped to the activity, so the view model is shared with other fragments in that
        // activity.
        viewModel = ViewModelProvider(requireActivity()).get(CaptureViewModel::class.java)
        initializeUi()
        shutterSound = ShutterSound().apply {
            load(requireContext(), RawIds.shutter)
        }
        // The listener is registered right away and again on every attach, and removed on detach
        // and in onDestroyView.
        getDisplayManager().registerDisplayListener(displayListener, null)
        val currentBinding = binding
        currentBinding.viewFinder.addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                // While the view finder is attached, the listener is registered, and it is
                // unregistered on detach.
                override fun onViewAttachedToWindow(v: View)
                    = getDisplayManager()
                        .registerDisplayListener(
                            displayListener,
                            null
                        )
                override fun onViewDetachedFromWindow(v: View)
                    = getDisplayManager().unregisterDisplayListener(displayListener)
            }
        )
        currentBinding.btnTakePicture.setOnClickListener {
            log.write(Log.DEBUG, "click.takePicture")
            startCountdownCapture()
        }
        currentBinding.btnGallery.setOnClickListener {
            openPreview()
        }
        with(currentBinding.btnSwitchCamera) {
            setOnClickListener {
                switchCamera()
            }
        }
        binding.btnGrantPermission.setOnClickListener {
            requestPermissions()
        }
        // With permissions already held the camera starts at once; otherwise the permission layout
        // is shown and the request is made.
        if (hasPermissions(requireContext())) {
            onPermissionsGranted()
        } else {
            binding.layoutPermission.visibility = View.VISIBLE
            requestPermissions()
        }
    }

    /**
     * Every capture path goes through here: without permissions it asks for them and takes no
     * photo; otherwise it counts down and then calls takePhoto.
     */
    fun startCountdownCapture() {
        val context = context ?: return
        if (!hasPermissions(context)) {
            requestPermissions()
            return
        }
        lifecycleScope.launch(CoroutineDispatchers.getDispatcher()) {
            // For example, S3 shows 3, 2 and 1 for about a second each, clears the text and then
            // takes the photo, about three seconds after the tap.
            var seconds = when (timerMode) {
                TimerMode.OFF -> 0
                TimerMode.S3 -> 3
                TimerMode.S10 -> 10
            }
            // The loop runs in lifecycleScope, so if the lifecycle ends during a delay, the
            // coroutine is cancelled and no photo is taken.
            while (seconds > 0) {
                binding.tvCountdown.text = seconds.toString()
                delay(1000L)
                seconds--
            }
            binding.tvCountdown.text = null
            try {
                takePhoto()
            } catch (e: Exception) {
                log.write(Log.ERROR, "captureImage ex : ${e.message}")
            }
        }
    }

    /**
     * Sends a command string with the current user info and then finishes the hosting activity.
     */
    override fun onBackPressed() {
        LogFactory.tag("DebugCapture").write(
            Log.DEBUG,
            "CameraFragment.onDestroy -> " + "关闭摄像头页面"
        )
        CustomCommandSender.instance.sendCommand(
            "关闭摄像头页面",
            UserInfoProvider.getUserInfo()
        )
        activity?.finish()
    }

    /**
     * Releases what was set up for this view; the fields are reset to null, so a new view
     * registers a fresh receiver and starts a new analysis thread.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering needs a context, so the receiver is only removed from BroadcastHub while
        // the fragment still has one.
        captureReceiver?.let { receiver ->
            context?.let {
                BroadcastHub.getInstance(it).unregisterReceiver(receiver)
            }
        }
        captureReceiver = null
        getDisplayManager().unregisterDisplayListener(displayListener)
        // quitSafely stops the looper once the messages already due have run.
        analysisThread?.quitSafely()
        analysisThread = null
        shutterSound?.release()
        shutterSound = null
    }

}
