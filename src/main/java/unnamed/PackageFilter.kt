package unnamed

/**
 * Decides whether a given package name is accepted.
 */
internal interface PackageFilter {
    fun isPackageAccepted(packageName: String): Boolean
}
