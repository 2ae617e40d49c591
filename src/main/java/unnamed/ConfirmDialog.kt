package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Asks to confirm deleting the account; the callback decides what each button does. */
class ConfirmDialog : DialogFragment() {
    interface Callback {
        fun onConfirm()
        fun onCancel()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.delete_account_message)
            .setNegativeButton(R.string.profile_cancel) { _, _ -> callback?.onCancel() }
            .setPositiveButton(R.string.delete_account_confirm) { _, _ -> callback?.onConfirm() }
            .create()
}
