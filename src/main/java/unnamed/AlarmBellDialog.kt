/*
 * A dialog for choosing how many times an alarm rings and the interval between rings.
 * `newInstance` stores a `BellArg` and a listener directly on the fragment. `onViewCreated` uses
 * the `BellArg` to fill two `NumSeekBar`s with fixed option lists and to decide which of them are
 * shown. Confirm closes the dialog and passes both bars' values to the listener. Because these
 * fields are plain properties rather than fragment arguments, a restored instance has neither,
 * which is why `onCreate` closes it.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.jieli.healthaide.ui.device.alarm.widget.NumSeekBar
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd

/**
 * 响铃间隔与次数设置弹窗
 */
class AlarmBellDialog : BaseDialogFragment() {

    /**
     * Null means no starting values: both bars start at 0 and both bars and their titles are
     * hidden.
     */
    private var bellArg: AlarmExpandCmd.BellArg? = null
    private var listener: OnBellConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the system (a rotation, a restarted process), the dialog has lost what it was
        // given and whom it answers: it closes, to be opened again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.dialog_alarm_bell, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val attr = it.attributes
            attr.dimAmount = 0.5f
            attr.flags = attr.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // The dialog takes 90% of the screen width, for example 972 px on a 1080 px screen,
            // with its height following the content.
            attr.width = (getScreenWidth() * 0.9f).toInt()
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attr
            it.decorView.rootView.setBackgroundColor(Color.TRANSPARENT)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sbInterval = view.findViewById<NumSeekBar>(IdRes.sb_interval)
        val sbCount = view.findViewById<NumSeekBar>(IdRes.sb_count)

        // Each bar gets its option array and the current value from `bellArg`, or 0 when there is
        // none.
        sbInterval.f(INTERVAL_OPTIONS, bellArg?.interval ?: 0)
        sbCount.f(COUNT_OPTIONS, bellArg?.count ?: 0)
        sbInterval.visibility = if (bellArg?.isCanSetInterval == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.findViewById<View>(IdRes.interval_title).visibility = sbInterval.visibility
        sbCount.visibility = if (bellArg?.isCanSetCount == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.findViewById<View>(IdRes.count_title).visibility = sbCount.visibility
        view.findViewById<View>(IdRes.btn_cancel).setOnClickListener { dismissAllowingStateLoss() }
        // Both values are read even when a bar is hidden, so the listener always receives two
        // numbers. They are passed as count first and interval second, which is the order
        // `onConfirm` declares.
        view.findViewById<View>(IdRes.btn_confirm).setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onConfirm(sbCount.value, sbInterval.value)
        }
    }

    interface OnBellConfirmListener {
        fun onConfirm(count: Int, interval: Int)
    }


    companion object {
        /**
         * 响铃间隔可配置值。
         */
        private val INTERVAL_OPTIONS = intArrayOf(5, 10, 15, 20, 25, 30)

        /**
         * 响铃次数可配置值。
         */
        private val COUNT_OPTIONS = intArrayOf(1, 3, 5, 10)

        /**
         * Both arguments may be null. With a null listener, confirming only closes the dialog.
         */
        fun newInstance(arg: AlarmExpandCmd.BellArg?, listener: OnBellConfirmListener?): AlarmBellDialog {
            val dialog = AlarmBellDialog()
            dialog.bellArg = arg
            dialog.listener = listener
            return dialog
        }
    }
}
