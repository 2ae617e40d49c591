/*
 * Navigates by passing PersonalCenterFragment's canonical class name and the arguments to
 * ContentActivity.A.
 */
package unnamed

import android.content.Context
import android.os.Bundle

import com.jieli.healthaide.ui.ContentActivity

class PersonalCenterNavigator : Navigator {
    override fun navigate(context: Context, arguments: Bundle) {
        ContentActivity.A(context, PersonalCenterFragment::class.java.canonicalName, arguments)
    }
}
