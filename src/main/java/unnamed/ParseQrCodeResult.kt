/*
 * Pairs a parsed QR code's integer state with its URL string.
 */
package unnamed

data class ParseQrCodeResult(
    val state:Int,
    val url:String,
)
