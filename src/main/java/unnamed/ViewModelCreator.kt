package unnamed

import androidx.lifecycle.ViewModel

/** Makes a view model through its no-argument constructor. */
object ViewModelCreator {
    fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
