package unnamed

import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** Told when a confirmation dialog's positive button is tapped. */
interface ConfirmListener {
    fun onConfirm(view: View, dialog: Dialog)
}

/** The device page's confirmation and message dialogs (CommonDialog and TipDialog). */
object DialogHelper {
    private fun confirm(fragment: Fragment, message: Int, listener: ConfirmListener) {
        val context = fragment.context ?: return
        val builder = CommonDialog.Builder()
            .setWidthRatio(0.8f)
            .setTitle(context.getString(message))
            .setPositiveText(context.getString(R.string.sure))
            .setPositiveListener { view, dialog ->
                listener.onConfirm(view, dialog)
                dialog.dismiss()
            }
            .setNegativeText(context.getString(R.string.cancel))
            .setNegativeListener { _, dialog -> dialog.dismiss() }
        CommonDialog.create(context, builder).show()
    }

    fun showFactoryResetDialog(fragment: Fragment, listener: ConfirmListener) = confirm(fragment, R.string.factory_reset_message, listener)
    fun showDeleteWatchDialog(fragment: Fragment, listener: ConfirmListener) = confirm(fragment, R.string.delete_watch_message, listener)
    fun showNotificationListenerDialog(fragment: Fragment, listener: ConfirmListener) = confirm(fragment, R.string.notification_listener_message, listener)
    fun showBatteryOptimizationDialog(fragment: Fragment, listener: ConfirmListener) = confirm(fragment, R.string.battery_optimization_message, listener)

    fun showMessage(fragment: Fragment, message: String) {
        if (!fragment.isAdded) return
        TipDialog.newBuilder("device_message").content(message)
            .rightText(fragment.getString(R.string.got_it)).rightClick { _, dialog -> dialog.dismiss() }
            .build().show(fragment.childFragmentManager, "device_message")
    }

    /** The forced firmware update dialog; its button runs the action. */
    fun showCustomDialog(fragment: Fragment, action: (View, DialogFragment) -> Unit) {
        if (!fragment.isAdded) return
        TipDialog.newBuilder("firmware_update").cancelable(false).content(fragment.getString(R.string.firmware_update_message))
            .rightText(fragment.getString(R.string.sure)).rightClick { view, dialog -> action(view, dialog) }
            .build().show(fragment.childFragmentManager, "firmware_update")
    }
}
