package unnamed

import androidx.fragment.app.Fragment

/**
 * Reported on an attempt to reuse a fragment that carries a previous ID.
 */
class FragmentReuseViolation(
    fragment: Fragment,
    val previousFragmentId: String
) : FragmentStateException(
    fragment,
    "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
)
