package unnamed

import androidx.fragment.app.Fragment

/**
 * Reported when retain instance is set for a [Fragment].
 */
class RetainInstanceException internal constructor(fragment: Fragment) : RetainInstanceUsageViolation(
    fragment,
    "Attempting to set retain instance for fragment $fragment"
)
