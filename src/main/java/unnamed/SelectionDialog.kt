package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Offers a list of labels with the current one checked; the chosen label goes to the listener with the dialog. */
class SelectionDialog : DialogFragment() {
    private var title: String? = null
    private var items: List<String> = emptyList()
    private var selected: String? = null
    private var onSelected: ((SelectionDialog?, String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), items.indexOf(selected)) { _, which -> onSelected?.invoke(this, items[which]) }
            .create()

    companion object {
        fun newInstance(title: String?, items: List<String>, selected: String?, onSelected: (SelectionDialog?, String) -> Unit) =
            SelectionDialog().also {
                it.title = title
                it.items = items
                it.selected = selected
                it.onSelected = onSelected
            }
    }
}
