package unnamed

import android.annotation.SuppressLint
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

/**
 * The QR scan page's camera: CameraX shows the preview and, while analysing, hands each frame to
 * ML Kit's barcode scanner, whose codes reach the callback.
 */
class ScanCameraManager private constructor(private val activity: FragmentActivity, private val previewView: PreviewView) {
    private var scanConfig: ScanConfig? = null
    private var callback: BarcodeAnalyzerCallback? = null
    private var provider: ProcessCameraProvider? = null
    @Volatile
    private var analyzing = false
    private val scanner by lazy {
        BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build())
    }

    fun setScanConfig(config: ScanConfig) {
        scanConfig = config
    }

    fun setBarcodeAnalyzerCallback(callback: BarcodeAnalyzerCallback) {
        this.callback = callback
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun startPreview() {
        val future = ProcessCameraProvider.getInstance(activity)
        future.addListener({
            val cameraProvider = try { future.get() } catch (e: Exception) { return@addListener }
            provider = cameraProvider
            val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
            val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
            analysis.setAnalyzer(ContextCompat.getMainExecutor(activity)) { proxy ->
                val image = proxy.image
                if (!analyzing || image == null) {
                    proxy.close()
                    return@setAnalyzer
                }
                scanner.process(InputImage.fromMediaImage(image, proxy.imageInfo.rotationDegrees))
                    .addOnSuccessListener { callback?.onBarcodesDetected(null, it) }
                    .addOnCompleteListener { proxy.close() }
            }
            try {
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: Exception) {
                Logger.tag("QrScan").log(Log.ERROR, "camera bind failed : ${e.message}")
            }
        }, ContextCompat.getMainExecutor(activity))
    }

    fun startAnalyzing() {
        analyzing = true
    }

    fun stopAnalyzing() {
        analyzing = false
    }

    fun release() {
        analyzing = false
        provider?.unbindAll()
        provider = null
        scanner.close()
    }

    companion object {
        fun getInstance(activity: FragmentActivity, previewView: PreviewView) = ScanCameraManager(activity, previewView)
    }
}
