/*
 * Accepts a URL only when it contains both the Alipay QR prefix and "fkx".
 */
package unnamed

class AlipayFkxUrlChecker : PackageFilter {
    override fun matches(url: String): Boolean {
        return url.contains("https://qr.alipay.com") && url.contains("fkx")
    }
}
