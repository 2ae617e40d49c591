package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder
import java.io.File

/** A QR-code slot on the watch: type 1 wallet (payment codes), 2 card holder; index within the type. */
data class ThirdAppQrCode(val type: Byte, val index: Byte, val iconRes: Int, val nameRes: Int)

/** The wallet's slots. */
object RecordRepository {
    private val records = listOf(
        ThirdAppQrCode(1, 1, R.drawable.ic_wallet_qrcode, R.string.wallet_qrcode_payment),
        ThirdAppQrCode(1, 2, R.drawable.ic_wallet_qrcode, R.string.wallet_qrcode_other),
    )
    fun getRecords(): List<ThirdAppQrCode> = records
    fun queryAll(): List<ThirdAppQrCode> = records
}

/** The card holder's slots. */
object CardRepository {
    private val cards = listOf(
        ThirdAppQrCode(2, 1, R.drawable.ic_wallet_qrcode, R.string.card_qrcode_1),
        ThirdAppQrCode(2, 2, R.drawable.ic_wallet_qrcode, R.string.card_qrcode_2),
    )
    fun queryAll(): List<ThirdAppQrCode> = cards
}

/** The wallet's payment slot accepts the payment-code urls AlipayFkxUrlChecker knows; the others take any url. */
typealias WalletPrimaryUrlFilter = AlipayFkxUrlChecker
typealias WalletSecondaryUrlFilter = AllowAllUrlFilter
typealias CardPrimaryUrlFilter = AllowAllUrlFilter
typealias CardSecondaryUrlFilter = AllowAllUrlFilter

/** State 0 idle, 1 parsed, 3 no code found, 4 refused by the slot's url filter. */
typealias QrCodeResult = ParseQrCodeResult
typealias ValueLiveData<T> = MutableLiveData<T>

/** The QR code url for a watch slot: 0xFF, 0x31 (chosen here), type, index, then the url's UTF-8 bytes. */
object QrCodeUrlPacket {
    fun create(type: Byte, index: Byte, url: String): CommandBase<BaseParameter, CommonResponse> =
        CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x31, type, index) + url.toByteArray(Charsets.UTF_8))
}

/** Reads the QR code in a picture (ZXing); null when there is none. */
object QrCodeImageDecoder {
    fun decode(context: Context, uri: Uri): String? {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
        val limit = context.resources.displayMetrics.let { maxOf(it.widthPixels, it.heightPixels) }
        opts.inSampleSize = 1
        while (maxOf(opts.outWidth, opts.outHeight) / opts.inSampleSize > limit) opts.inSampleSize *= 2
        opts.inJustDecodeBounds = false
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) } ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            null
        }
    }
}

/** Draws a url as a square QR code (ZXing). */
object QrCodeEncoder {
    fun createBitmap(url: String, size: Int): Bitmap {
        val side = if (size > 0) size else 256
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, side, side)
        val pixels = IntArray(side * side) { if (matrix.get(it % side, it / side)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888)
    }
}

/** The app's folders under its external files dir. */
object FileDirUtils {
    fun createDirPath(tag: String, context: Context, name: String): String? {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, name)
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.tag("FileDirUtils").log(android.util.Log.ERROR, "$tag: mkdirs failed $dir")
            return null
        }
        return dir.absolutePath
    }
}

/** PhotoPickFragment's AppInfoProvider.current().applicationId. */
fun ChartSettings.current(): AppInfo = AppConfig.current()
val AppInfo.applicationId: String get() = getApplicationId()

/** A row of AppListAdapter: the slot's icon and name; a click reports the row's position. */
class AppViewHolder(itemView: View, clickCallback: ValueCallback<Int?>) : RecyclerView.ViewHolder(itemView) {
    val iconIv: ImageView = itemView.findViewById(R.id.iv_icon)
    val nameTv: TextView = itemView.findViewById(R.id.tv_third_app_name)

    init {
        itemView.setOnClickListener {
            clickCallback.accept(bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION })
        }
    }
}
