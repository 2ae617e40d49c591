package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Offers the two gender labels; the chosen label goes to the listener. The title shows the current one. */
class GenderDialogFragment : DialogFragment() {
    private var titleText: String? = null
    private var onGenderSelected: ((String) -> Unit)? = null

    fun setTitleText(text: String?) {
        titleText = text
    }

    fun setOnGenderSelected(listener: (String) -> Unit) {
        onGenderSelected = listener
    }

    // personal: the forms PersonalInfoFragment uses
    var title: String? get() = titleText; set(value) { titleText = value }
    fun setOnSelected(listener: (String) -> Unit) = setOnGenderSelected(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val labels = arrayOf(getString(TabTitleIds.MALE), getString(TabTitleIds.FEMALE))
        return AlertDialog.Builder(requireContext()).setTitle(titleText)
            .setItems(labels) { _, which -> onGenderSelected?.invoke(labels[which]) }
            .create()
    }
}
