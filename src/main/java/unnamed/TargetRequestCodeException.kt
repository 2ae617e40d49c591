/*
 * Error built from a fragment, with a message naming that fragment.
 */
package unnamed

import androidx.fragment.app.Fragment

class TargetRequestCodeException(fragment: Fragment) :
    hh4(fragment, "Attempting to get target request code from fragment $fragment")
