/*
 * Pairs an enabled flag with an optional Android Configuration, which can be given at construction
 * or set later.
 */
package unnamed

import android.content.res.Configuration

class ConfigurationState(
    val enabled: Boolean
) {
    /**
     * Stays null unless the two-argument constructor was used or a caller assigns it afterwards.
     */
    var configuration: Configuration? = null

    constructor(enabled: Boolean, configuration: Configuration) : this(enabled) {
        this.configuration = configuration
    }
}
