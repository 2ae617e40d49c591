// Stands in for ML Kit's native barcode engine in tests (it can't run on the JVM): BarcodeScanning.getClient
// hands out a scanner that decodes the InputImage's bitmap with ZXing and answers with ML Kit Barcodes.
package unnamed

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(BarcodeScanning::class)
class ShadowBarcodeScanning {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(options: BarcodeScannerOptions): BarcodeScanner =
            Proxy.newProxyInstance(BarcodeScanner::class.java.classLoader, arrayOf(BarcodeScanner::class.java)) { _, method, args ->
                when {
                    method.name == "process" && args?.singleOrNull() is InputImage -> Tasks.forResult(decode(args[0] as InputImage))
                    method.name == "close" -> null
                    else -> throw UnsupportedOperationException(method.name)
                }
            } as BarcodeScanner

        /** ML Kit answers a picture without a code with an empty list. */
        private fun decode(image: InputImage): List<Barcode> {
            val bitmap = image.bitmapInternal ?: return emptyList()
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val text = try {
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
            } catch (e: NotFoundException) {
                return emptyList()
            }
            return listOf(Barcode(ZxingResult(text)))
        }
    }

    /** The decoded text as ML Kit's barcode source: raw and display value, a QR code of plain text. */
    private class ZxingResult(private val text: String) : BarcodeSource {
        override fun getFormat() = Barcode.FORMAT_QR_CODE
        override fun getValueType() = Barcode.TYPE_TEXT
        override fun getBoundingBox(): Rect? = null
        override fun getCalendarEvent(): Barcode.CalendarEvent? = null
        override fun getContactInfo(): Barcode.ContactInfo? = null
        override fun getDriverLicense(): Barcode.DriverLicense? = null
        override fun getEmail(): Barcode.Email? = null
        override fun getGeoPoint(): Barcode.GeoPoint? = null
        override fun getPhone(): Barcode.Phone? = null
        override fun getSms(): Barcode.Sms? = null
        override fun getUrl(): Barcode.UrlBookmark? = null
        override fun getWifi(): Barcode.WiFi? = null
        override fun getDisplayValue() = text
        override fun getRawValue() = text
        override fun getRawBytes() = text.toByteArray()
        override fun getCornerPoints(): Array<Point>? = null
    }
}
