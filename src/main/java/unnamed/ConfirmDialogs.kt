/*
 * Builds and shows four styled dialogs for a fragment: exit confirmation, retry, an informational
 * alert and skip-binding. Each entry point first returns without showing anything if the fragment
 * is detached, not added, or has no context or resources, so calls from a fragment leaving the
 * screen are dropped silently. Button clicks go through small wrapper listeners that run the
 * caller's optional Listener first and then dismiss the dialog. Only the informational alert's
 * wrapper leaves dismissal to the caller.
 */
package unnamed

import android.app.Dialog
import android.view.View
import androidx.core.content.ContextCompat.getColor
import unnamed.CommonDialog.Builder
import unnamed.CommonDialog.Listener
import unnamed.R.color
import unnamed.R.string

object ConfirmDialogs {
    /**
     * The positive "sure" button runs onSure and the negative "cancel" button runs onCancelled.
     * Either may be null, and both buttons close the dialog afterward.
     */
    fun showConfirmDialog(
        deviceFragment: BaseFragment, onSure: Listener? = null,
        onCancelled: Listener? = null
    ) {
        // Stops here for a fragment not attached to an activity, before the context and resources
        // are read.
        if (deviceFragment.isDetached() || !deviceFragment.isAdded()) return
        val context = deviceFragment.getContext()
        if (context == null) return
        val resources = context.getResources()
        if (resources == null) return
        val builder: Builder = Builder()
            .setCancelable(true)
            .setWidthRatio(0.8f)
            .setTitle(resources.getString(string.confirm_exit))
            .setPositiveText(resources.getString(string.sure))
            .setPositiveColor(getColor(context, color.colorPositive))
            .setPositiveListener(ConfirmListener(onSure))
            .setNegativeText(resources.getString(string.cancel))
            .setNegativeColor(getColor(context, color.colorNegative))
            .setNegativeListener(CancelListener(onCancelled))
        CommonDialog.create(context, builder)
            .show()
    }

    /**
     * Same layout as the exit confirmation, but with the retry title; onRetry is tied to the
     * positive button and onSkip to the negative one.
     */
    fun showRetryDialog(
        deviceFragment: BaseFragment, onRetry: Listener? = null,
        onSkip: Listener? = null
    ) {
        if (deviceFragment.isDetached() || !deviceFragment.isAdded()) return
        val context = deviceFragment.getContext()
        if (context == null) return
        val resources = context.getResources()
        if (resources == null) return
        val builder: Builder = Builder()
            .setWidthRatio(0.8f)
            .setCancelable(true)
            .setTitle(resources.getString(string.retry))
            .setPositiveText(resources.getString(string.sure))
            .setPositiveColor(getColor(context, color.colorPositive))
            .setPositiveListener(RetryListener(onRetry))
            .setNegativeText(resources.getString(string.cancel))
            .setNegativeColor(getColor(context, color.colorNegative))
            .setNegativeListener(SkipListener(onSkip))
        CommonDialog.create(context, builder)
            .show()
    }

    /**
     * Shows a message and only a negative "got it" button, with a wider 0.9 width ratio. Its
     * wrapper does not dismiss, so the passed listener decides whether the dialog closes.
     */
    fun showInfoDialog(deviceFragment: BaseFragment, listener: Listener?) {
        if (deviceFragment.isDetached() || !deviceFragment.isAdded()) return
        val context = deviceFragment.getContext()
        if (context == null) return
        val resources = context.getResources()
        if (resources == null) return
        val builder: Builder = Builder()
            .setMessage(resources.getString(string.alter_message))
            .setCancelable(true)
            .setWidthRatio(0.9f)
            .setTitle(resources.getString(string.alter))
            .setNegativeText(resources.getString(string.got_it))
            .setNegativeColor(getColor(context, color.colorDanger))
            .setNegativeListener(CallbackOnlyListener(listener))
        CommonDialog.create(context, builder)
            .show()
    }

    /**
     * Uses the skip-binding title and otherwise behaves like the exit confirmation, with
     * ActionListener and CloseListener as the wrappers.
     */
    fun showSkipDialog(
        deviceFragment: BaseFragment, onSure: Listener? = null,
        onCancelled: Listener? = null
    ) {
        if (deviceFragment.isDetached() || !deviceFragment.isAdded()) return
        val context = deviceFragment.getContext()
        if (context == null) return
        val resources = context.getResources()
        if (resources == null) return
        val builder: Builder = Builder()
            .setWidthRatio(0.8f)
            .setCancelable(true)
            .setTitle(resources.getString(string.skip_binding))
            .setPositiveText(resources.getString(string.sure))
            .setPositiveColor(getColor(context, color.colorPositive))
            .setPositiveListener(ActionListener(onSure))
            .setNegativeText(resources.getString(string.cancel))
            .setNegativeColor(getColor(context, color.colorNegative))
            .setNegativeListener(CloseListener(onCancelled))
        CommonDialog.create(context, builder)
            .show()
    }

    /**
     * Runs the caller's listener first and dismisses after, so the listener still sees an open
     * dialog. ConfirmListener, CancelListener, RetryListener, SkipListener, ActionListener and
     * CloseListener share this body and differ only in name.
     */
    class ConfirmListener(  // 确定监听器
        private val listener: Listener?
    ) : Listener {
        override fun onAction(view: View, dialog: Dialog) {
            if (listener != null) {
                listener.onAction(view, dialog)
            }
            dialog.dismiss()
        }
    }

    class CancelListener(  // 取消监听
        private val listener: Listener?
    ) : Listener {
        override fun onAction(view: View, dialog: Dialog) {
            if (listener != null) {
                listener.onAction(view, dialog)
            }
            dialog.dismiss()
        }
    }

    class RetryListener(private val listener: Listener?) :
        Listener { // 重试监听器


        override fun onAction(view: View, dialog: Dialog) {
            if (listener != null) {
                listener.onAction(view, dialog)
            }
            dialog.dismiss()
        }
    }

    class SkipListener(private val listener: Listener?) :
        Listener { // 跳过监听器


        override fun onAction(view: View, dialog: Dialog) {
            if (listener != null) {
                listener.onAction(view, dialog)
            }
            dialog.dismiss()
        }
    }

    /**
     * Forwards the click and nothing else; the button itself never closes the dialog, and with a
     * null listener the click does nothing.
     */
    class CallbackOnlyListener(private val listener: Listener?) : Listener {
        override fun onAction(view: View, dialog: Dialog) {
            if (listener != null) {
                listener.onAction(view, dialog)
            }
        }
    }

    class ActionListener(private val listener: Listener?) : Listener {
        override fun onAction(view: View, dialog: Dialog) {
            if (listener != null) {
                listener.onAction(view, dialog)
            }
            dialog.dismiss()
        }
    }

    class CloseListener(private val listener: Listener?) : Listener {
        override fun onAction(view: View, dialog: Dialog) {
            if (listener != null) {
                listener.onAction(view, dialog)
            }
            dialog.dismiss()
        }
    }
}
