/*
 * Stores the saved-state registry owner as a tag on this view, or stores null when none is given.
 */
package unnamed

import android.view.View
import androidx.savedstate.SavedStateRegistryOwner

internal fun View.setViewTag(savedStateOwner: SavedStateRegistryOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, savedStateOwner)
}
