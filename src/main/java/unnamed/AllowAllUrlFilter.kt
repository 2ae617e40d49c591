/*
 * Implements PackageFilter by accepting every URL string unconditionally, without inspecting it.
 */
package unnamed

class AllowAllUrlFilter : PackageFilter {
    override fun isAllowed(url: String): Boolean {
        return true
    }
}
