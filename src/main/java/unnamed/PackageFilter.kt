package unnamed

/**
 * Decides whether a given package name is accepted.
 * The QR-code url filters implement it under matches (AlipayFkxUrlChecker) or isAllowed (AllowAllUrlFilter).
 */
interface PackageFilter {
    fun matches(url: String): Boolean = isAllowed(url)
    fun isAllowed(url: String): Boolean = isPackageAccepted(url)
    fun isPackageAccepted(packageName: String): Boolean = false
}
