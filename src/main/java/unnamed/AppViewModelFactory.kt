/*
 * Supplies ViewModels to ViewModelProvider by passing each requested class to ViewModelCreator and
 * ignoring the creation extras.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.reflect.KClass

object AppViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        val viewModel = ViewModelCreator.create(modelClass.java)
        return viewModel
    }
}
