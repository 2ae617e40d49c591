package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment

/** Asks for an SOS phone number: the typed number goes to onConfirm, cancel to onCancel. */
class InputSosContactDialog(private val callback: Callback? = null) : DialogFragment() {
    interface Callback {
        fun onConfirm(contact: String)
        fun onCancel()
    }

    val isShow: Boolean get() = isAdded && !isRemoving

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the system (a rotation, a restarted process), the dialog has lost what it was
        // given and whom it answers: it closes, to be opened again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_input_sos_contact, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val number = view.findViewById<EditText>(R.id.sos_input_number)
        view.findViewById<View>(R.id.sos_input_confirm).setOnClickListener { callback?.onConfirm(number.text.toString()) }
        view.findViewById<View>(R.id.sos_input_cancel).setOnClickListener { callback?.onCancel() }
    }
}
