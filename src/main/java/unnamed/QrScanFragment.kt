/*
 * Runs a QR scanning screen that takes codes either from the live camera analyzer or from an image
 * picked from the gallery, and passes the first readable value to handleScanResult. onViewCreated
 * builds scanConfig first, then wires the views and the camera manager, then starts the preview.
 * The scanning flag and the play/pause menu decide when the camera manager analyzes frames.
 * Gallery images are loaded into a Bitmap and decoded off the main thread by ML Kit. The ML Kit
 * callbacks then resume a suspended coroutine with either a value or an exception.
 */
package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnFailureListener
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.mlkit.qrcode.view.ScanActionMenuView
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 二维码扫描界面
 */
class QrScanFragment : BaseScanFragment() {

    private lateinit var binding: FragmentQrScanBinding

    /**
     * Tracks whether frame analysis is on. It starts false and only resumeScanning and
     * pauseScanning change it, so each of them returns early when called twice in a row.
     */
    private var scanning = false

    private lateinit var scanConfig: ScanConfig

    private lateinit var cameraManager: ScanCameraManager

    /**
     * Needs binding and scanConfig to be set already, which onViewCreated ensures by building the
     * config before calling this.
     */
    private fun setupCamera() {
        cameraManager = ScanCameraManager.getInstance(requireActivity(), binding.previewView)
        cameraManager.setScanConfig(scanConfig)
        cameraManager.setBarcodeAnalyzerCallback(object : BarcodeAnalyzerCallback {
            override fun onBarcodesDetected(imageProxy: Bitmap?, barcodes: List<Barcode>?) {
                if (barcodes.isNullOrEmpty()) {
                    logger.log(Log.ERROR, "得到扫码结果 > empty")
                    return
                }
                barcodes.forEach {
                    logger.log(Log.DEBUG, "得到扫码结果 > ${it.displayValue}")
                }

                // Only the first barcode in the list is handled, and only if it has a
                // displayValue; later barcodes are just logged.
                barcodes.getOrNull(0)?.displayValue?.let {
                    handleScanResult(it)
                }
            }
        })
    }

    private fun setupScanViews() {
        binding.previewView.scaleType = PreviewView.ScaleType.FILL_CENTER

        binding.scanMenuView.setOnScanActionMenuListener(object : ScanActionMenuView.OnScanActionMenuListener {
            override fun onCloseClick() {
                activity?.finish()
            }

            override fun onAlbumClick() {
                launchImagePicker()
            }

            override fun onPlayPauseClick() {
                // Toggles on the current flag, so each tap flips between analyzing and paused.
                if (scanning) {
                    pauseScanning()
                } else {
                    resumeScanning()
                }
            }
        })

        binding.viewfinderView.setScanConfig(scanConfig)
        binding.scanMenuView.setup(scanConfig, null)
    }

    private fun resumeScanning() {
        if (scanning) {
            return
        }
        scanning = true
        binding.scanMenuView.showScanning()
        cameraManager.startAnalyzing()
    }

    private fun pauseScanning() {
        if (!scanning) {
            return
        }
        scanning = false
        binding.scanMenuView.hideScanning()
        cameraManager.stopAnalyzing()
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires. Cancelled picks or a null intent are ignored.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        val resultIntent = result.data
        logger.log(Log.DEBUG, "pickQrcodeLauncher resultIntent = $resultIntent")
        // 从相册选取的二维码图片，进行解析
        if (result.resultCode == android.app.Activity.RESULT_OK && resultIntent != null) {
            decodeQrFromIntent(resultIntent)
        }
    }

    private fun launchImagePicker() {
        val intent = Intent().apply {
            action = Intent.ACTION_PICK
            type = "image/*"
        }
        // If no app can handle the pick intent, nothing is launched and the tap has no effect.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            imagePickerLauncher.launch(intent)
        }
    }

    private fun startCameraPreview() {
        cameraManager.startPreview()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentQrScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Stops analysis whenever the fragment leaves the foreground; it restarts only through the
        // play button.
        pauseScanning()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the camera manager together with the view it was built from.
        cameraManager.release()
    }

    /**
     * Decodes on the default dispatcher and suspends until ML Kit calls back. A success resumes
     * with the first non-null displayValue, and a failure or empty result throws to the caller.
     */
    suspend fun decodeQrFromBitmap(decodedBitmap: Bitmap): String =
        withContext(CoroutineDispatchers.default) {
            suspendCancellableCoroutine<String> { continuation ->
                val image = InputImage.fromBitmap(decodedBitmap, 0)
                val options = BarcodeScannerOptions.Builder().setBarcodeFormats(
                    Barcode.FORMAT_ALL_FORMATS
                ).build()

                val scanner = BarcodeScanning.getClient(options)
                scanner.process(image)
                    .addOnSuccessListener(BarcodeListCallback(continuation)::invoke)
                    .addOnFailureListener(ScanFailureListener(continuation))
                    .addOnCompleteListener { scanner.close() }
            }
        }

    fun decodeQrFromIntent(resultIntent: Intent?) {
        // A result with no image URI is dropped silently.
        val data = resultIntent?.data ?: return
        lifecycleScope.launch {
            try {
                // 根据 uri 加载图片的 Bitmap
                val decodedBitmap = withContext(CoroutineDispatchers.default) {
                    UriBitmapLoader.load(requireContext(), data)
                }
                // If the URI cannot be loaded into a bitmap, the failure is only logged and no
                // result is delivered.
                if (decodedBitmap == null) {
                    logger.log(Log.ERROR, "decodeAbleBitmap is null")
                    return@launch
                }
                val result = decodeQrFromBitmap(decodedBitmap)
                logger.log(Log.DEBUG, "qrcodeResult = $result")
                handleScanResult(result)
            } catch (e: Exception) {
                logger.log(Log.ERROR, "解析二维码异常 : ${e.message}")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Must run before setupScanViews and setupCamera, because both read this lateinit field.
        this.scanConfig = ScanConfig.ScanConfigBuilder()
            .setTitle(getString(R.string.qr_scan_title))
            .build()

        setupScanViews()
        setupCamera()
        startCameraPreview()
    }

    /**
     * Passes the ML Kit failure into the suspended coroutine, so it is thrown from
     * decodeQrFromBitmap.
     */
    internal class ScanFailureListener(
        private val continuation: CancellableContinuation<String>
    ) : OnFailureListener {
        override fun onFailure(exception: Exception) {
            continuation.resumeWithException(exception)
        }
    }

    /**
     * Kotlin callback that accepts [Barcode] list.
     */
    internal class BarcodeListCallback(
        private val continuation: CancellableContinuation<String>
    ) : Function1<List<Barcode>?, Unit> {
        /**
         * Resumes exactly once. For example, with displayValues null, "A" and "B" the list becomes
         * ["A", "B"] and "A" is returned. With all values null, or with no barcodes at all, it
         * resumes with an exception instead.
         */
        override fun invoke(barCodes: List<Barcode>?) {
            if (barCodes.isNullOrEmpty()) {
                continuation.resumeWithException(
                    Exception("decode barcodes.size is $barCodes")
                )
                return
            }
            val list = ArrayList<String>()
            for (barcode in barCodes) {
                barcode.displayValue?.let {
                    list.add(it)
                }
            }
            if (list.isEmpty()) {
                continuation.resumeWithException(
                    Exception("parse result is empty")
                )
                return
            }
            continuation.resume(list.first())
        }
    }
}
