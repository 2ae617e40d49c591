/*
 * SavedStateRegistry provider that holds per-key bundles for saved-state handles. The first
 * consumeState pulls restored state from the registry, merges it with any leftovers and hands each
 * key out once. saveState writes the leftovers plus every handle's current state.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.savedStateHandlesVM

internal class SavedStateHandlesProvider(
    private val registry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner,
) : SavedStateRegistry.SavedStateProvider {

    /**
     * Reset by saveState, so the next consumeState reads the registry again.
     */
    private var restored = false
    private var savedState: Bundle? = null

    private val handlesProvider by lazy {
        return@lazy viewModelStoreOwner.savedStateHandlesVM
    }

    override fun saveState(): Bundle {
        val bundle = Bundle()
        savedState?.let {
            bundle.putAll(it)
        }

        for (entry in getHandles().states) {
            val key = entry.key
            val bid = entry.value.savedStateProvider()
            val savedValue = bid.saveState()
            // Handles whose provider returns Bundle.EMPTY are left out of the saved bundle.
            if (savedValue != Bundle.EMPTY) {
                bundle.putBundle(key, savedValue)
            }
        }
        restored = false
        return bundle
    }

    fun consumeState(key: String): Bundle? {
        restoreState()
        val result = savedState?.getBundle(key)
        // Each key is handed out once, and the map is dropped when empty so saveState copies
        // nothing stale.
        savedState?.remove(key)
        if (savedState?.isEmpty == true) {
            savedState = null
        }
        return result
    }

    fun getHandles(): ScanStateViewModel {
        return handlesProvider
    }

    private fun restoreState() {
        if (restored) {
            return
        }
        val restoredState = registry.consumeRestoredStateForKey(SAVED_STATE_KEY)
        val accumulated = Bundle()
        savedState?.let { accumulated.putAll(it) }
        if (restoredState != null) {
            accumulated.putAll(restoredState)
        }
        savedState = accumulated
        restored = true
        // Creates the lazy handles view model, if not yet created, once state is restored.
        getHandles()
    }

    companion object {
        private const val SAVED_STATE_KEY = "androidx.lifecycle.internal.SavedStateHandlesProvider"
    }
}
