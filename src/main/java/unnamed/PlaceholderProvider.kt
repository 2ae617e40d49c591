/*
 * Has no placeholder to offer: getPlaceholder always returns null.
 */
package unnamed

object PlaceholderProvider {

    fun getPlaceholder(): Placeholder? {
        return null
    }

}
