/*
 * Holds a ViewModel-scoped mutable map from string keys to SavedStateHandle values.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.SavedStateHandle as t

class ScanStateViewModel : ViewModel() {

    val states: MutableMap<String, t> = mutableMapOf()
}
