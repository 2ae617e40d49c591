package unnamed

import android.view.View
import android.view.ViewGroup

object ChildViewMapper: (View)-> Iterator<View>? {
    override fun invoke(view: View): Iterator<View>? {
        return if (view is ViewGroup) view.childViews().iterator() else null
    }
}
