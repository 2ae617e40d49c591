package unnamed

import androidx.fragment.app.Fragment

/**
 * Base of the app's screens: checks callbacks run before touching views or the activity.
 */
abstract class BaseFragment : Fragment() {

    /** Added, not being removed, and its activity neither finishing nor destroyed. */
    fun isFragmentActive(): Boolean {
        val host = activity ?: return false
        return isAdded && !isRemoving && !isDetached && !host.isFinishing && !host.isDestroyed
    }

    /** Active and its view still exists. */
    fun isFragmentValid(): Boolean = isFragmentActive() && view != null

    fun isReady(): Boolean = isFragmentValid()
    fun isFragmentReady(): Boolean = isFragmentValid()

    companion object {
        @JvmStatic
        fun getLogger(): Logger = Logger.tag("BaseFragment")
    }
}

/** The first-login profile page and some settings pages ask for it by this name; it adds nothing. */
