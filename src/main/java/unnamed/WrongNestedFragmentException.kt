package unnamed

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * A [FragmentStateException] that describes a [Fragment] added to another [Fragment] without
 * using the childFragmentManager of the [expectedParentFragment].
 *
 * @param fragment The fragment that either wasn't nested at all or that's parent was not the
 * given [expectedParentFragment]
 * @param expectedParentFragment The expected parent fragment that [fragment] should have been
 * nested within.
 * @param containerId The container ID that [fragment] was being added to.
 */
class WrongNestedFragmentException(
    fragment: Fragment,
    val expectedParentFragment: Fragment,
    @IdRes val containerId: Int
) : FragmentStateException(
    fragment,
    "Attempting to nest fragment $fragment within the view of parent fragment " +
        "$expectedParentFragment via container with ID $containerId " +
        "without using parent's childFragmentManager"
)
