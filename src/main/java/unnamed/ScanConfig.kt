package unnamed

import android.graphics.Bitmap
import com.google.mlkit.vision.barcode.common.Barcode

/** What the QR scan page shows: its title. */
class ScanConfig(val title: String?) {
    class ScanConfigBuilder {
        private var title: String? = null
        fun setTitle(title: String?) = apply { this.title = title }
        fun build() = ScanConfig(title)
    }
}

/** Told of the codes found in a camera frame. */
interface BarcodeAnalyzerCallback {
    fun onBarcodesDetected(imageProxy: Bitmap?, barcodes: List<Barcode>?)
}
