/*
 * Supplies the contact screen's empty-state views by inflating a layout into a new FrameLayout,
 * then returning that container with the content view found inside it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jieli.healthaide.ui.device.contact.BaseContactFragment2

class ContactLayoutFragment : BaseContactFragment2() {

    override fun createEmptyStateViews(): Pair<View, View> {
        val root = LayoutInflater.from(requireActivity()).inflate(LayoutIds.emptyState, FrameLayout(requireContext()))
        val v: View = root.findViewById(NavItemIds.emptyStateContent)
        return Pair(root, v)
    }

    companion object

}
