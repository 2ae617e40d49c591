/*
 * Returns an iterator over a ViewGroup's direct children, or null for any view that is not a
 * ViewGroup.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

object ChildViewMapper: (View)-> Iterator<View>? {
    override fun invoke(view: View): Iterator<View>? {
        return if (view is ViewGroup) view.children.iterator() else null
    }
}
