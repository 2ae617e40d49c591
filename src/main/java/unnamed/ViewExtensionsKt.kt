/*
 * Returns the navigation controller associated with this view through
 * Navigation.findNavController.
 */
package unnamed

import android.view.View
import androidx.navigation.NavController as ViewController
import androidx.navigation.Navigation

fun View.bindingOf(): ViewController = Navigation.findNavController(this)
