// ViewModel.clear() is internal to the lifecycle module
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.lifecycle.ViewModel

import java.util.HashSet

internal open class ViewModelRegistry {
    private val viewModels = mutableMapOf<String, ViewModel>()

    fun get(key: String): ViewModel? {
        return viewModels[key]
    }

    fun keys(): Set<String> {
        // Returns a copy, so callers can iterate it while entries are added or cleared.
        return HashSet(viewModels.keys)
    }

    fun put(key: String, viewModel: ViewModel) {
        // Replacing an existing key clears the previous ViewModel; a new key clears nothing.
        val oldViewModel = viewModels.put(key, viewModel)
        oldViewModel?.clear()
    }

    fun clear() {
        // Every stored ViewModel is cleared before the map is emptied.
        for (vm in viewModels.values) {
            vm.clear()
        }
        viewModels.clear()
    }
}
