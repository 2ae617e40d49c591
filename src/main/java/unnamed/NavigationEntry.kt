/*
 * Mutable navigation record that links a fixed tab id to an optional route and an optional
 * argument bundle, both null by default.
 */
package unnamed

import android.os.Bundle

class NavigationEntry(
    val tabId: Int,
    var route: NavRoute? = null,
    var arguments: Bundle? = null,
)
