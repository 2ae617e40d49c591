/*
 * Base runtime exception that keeps the Fragment linked to the error.
 */
package unnamed

import androidx.fragment.app.Fragment

abstract class FragmentStateException(
    val fragment: Fragment,
    message: String?
) : RuntimeException(message)
