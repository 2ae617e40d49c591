package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** The SOS contact card (sos_contact_layout): title, icon, the contact, and its delete button. */
class SosContactLayoutBinding(private val rootView: View) : ViewBinding {
    val tvTitle: TextView = rootView.findViewById(R.id.sos_title)
    val ivContactIcon: ImageView = rootView.findViewById(R.id.sos_contact_icon)
    val tvContactName: TextView = rootView.findViewById(R.id.sos_contact_name)
    val ivContactEnd: ImageView = rootView.findViewById(R.id.sos_contact_end)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SosContactLayoutBinding(inflater.inflate(R.layout.sos_contact_layout, parent, attachToParent))
    }
}
