/*
 * Shows two sport-related dialogs on a FragmentActivity. The first is a non-cancelable "sport too
 * short" dialog whose confirm closes it and finishes the activity. The second is a non-cancelable
 * start-failed tip whose confirm dismisses it and finishes the activity only when finish is true.
 * Both functions do nothing for a null or destroyed activity and reuse a fragment already
 * registered under their fixed tag. Each shows its dialog only when it is neither added nor
 * showing, so repeated calls do not stack copies.
 */
package unnamed

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * 运动dialog
 */
object SportDialogHelper {

    /**
     * 显示运动过短提示
     */
    fun showSportTooShortTip(activity: FragmentActivity?) {
        Logger2.forTag("SportTooShort").log(Log.INFO, "RunningParentFragment 运动时间过短")
        activity?.let { act ->
            if (!act.isDestroyed) {
                val tooShortTag = "Sport_Too_Short_Tip"
                val tooShortFm = act.supportFragmentManager.findFragmentByTag(tooShortTag)
                // A new dialog is built only when nothing holds the tag. The listener captures
                // this dialog and the activity so that confirm can close both.
                val tooShortDialog: SportTooShortDialog? = if (tooShortFm == null) {
                    SportTooShortDialog().apply {
                        isCancelable = false
                        setListener(SportTooShortListener(this, act))
                    }
                } else {
                    SportUtils.getTag().log(Log.INFO, "运动时间过短提示框已在fragment")
                    // The safe cast gives null if another fragment type holds the tag, and then
                    // nothing is shown.
                    tooShortFm as? SportTooShortDialog
                }
                if (tooShortDialog != null) {
                    if (!tooShortDialog.isAdded && !tooShortDialog.isShow()) {
                        tooShortDialog.show(act.supportFragmentManager, tooShortTag)
                    } else {
                        SportUtils.getTag().log(Log.INFO, "运动时间过短提示框已显示")
                    }
                }
            }
        }
    }

    /**
     * 显示开始运动失败弹框
     */
    fun showStartSportFailed(activity: FragmentActivity?, errorMsg: String, finish: Boolean) {
        SportUtils.getTag().log(Log.INFO, "startSportFailed() : $errorMsg")
        activity?.let { act ->
            if (!act.isDestroyed) {
                val tag = "startSportFailed"
                val fm = act.supportFragmentManager.findFragmentByTag(tag)
                // The builder runs only when no fragment holds the tag. An existing dialog keeps
                // the message and finish flag it was first built with.
                val dialog: TipDialog = if (fm == null) {
                    TipDialog.TipBuilder(tag)
                        .setTitle(act.getString(R.string.operation_prompt))
                        .setCancelable(false)
                        .setMessage(errorMsg)
                        .setButton1Text(act.getString(R.string.button_confirm))
                        .setButton1Color(
                            ContextCompat.getColor(
                                act, R.color.red
                            )
                        )
                        .setButton1Listener { v, dialog ->
                            dismissAndFinish(finish, act, v, dialog)
                        }
                        .build()
                } else {
                    SportUtils.getTag().log(Log.INFO, "开始运动失败提示框已在fragment")
                    fm as TipDialog
                }
                if (!dialog.isAdded && !dialog.isShow()) {
                    dialog.show(act.supportFragmentManager, tag)
                } else {
                    SportUtils.getTag().log(Log.INFO, "开始运动失败提示框已显示")
                }
            }
        }
    }

    /**
     * Shared by the start-failed tip. It always dismisses, and the activity finishes only when
     * finish is true.
     */
    @JvmStatic
    private fun dismissAndFinish(
        finish: Boolean, activity: FragmentActivity, v: View?, dialog: DialogFragment
    ) {
        dialog.dismiss()
        if (finish) activity.finish()
    }

    /**
     * Kept as a named class holding the dialog and activity that its confirm closes.
     */
    class SportTooShortListener(
        private val dialog: SportTooShortDialog, private val activity: FragmentActivity
    ) : SportTooShortDialog.Listener {
        override fun onConfirm() {
            // Uses dismissAllowingStateLoss, so confirm still closes the dialog after the activity
            // has saved its state.
            dialog.dismissAllowingStateLoss()
            activity.finish()
        }
    }

}
