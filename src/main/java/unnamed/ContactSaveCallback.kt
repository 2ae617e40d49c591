/*
 * Finishes a fall-detection save. Both outcomes re-enable the save button that the fragment
 * disabled; success navigates back, and failure shows a toast.
 */
package unnamed

import com.jieli.jl_filebrowse.interfaces.OperatCallback

class ContactSaveCallback(private val fragment: FallDetectionFragment) : OperatCallback {
    override fun onSuccess() {
        fragment.binding.btnSave.setClickable(true)
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onError(code: Int) {
        fragment.binding.btnSave.setClickable(true)

        // Skips the toast when the fragment is no longer attached to a context.
        val context = fragment.context ?: return
        ToastHelper.showToast(context, ResourceIds.saveFailedTip)
    }
}
