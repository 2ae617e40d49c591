/*
 * Declares a class with no members of its own that extends BaseScanFragment unchanged.
 */
package unnamed

class PlaceholderViewModel : BaseScanFragment()
