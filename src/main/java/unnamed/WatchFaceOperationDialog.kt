/*
 * Base dialog for one watch face operation on one device, showing a MotionLayout of start,
 * progress and end images with title and result text. onViewCreated binds the views and reads the
 * record, face, tip and enabled flag from arguments, stopping there if the record or face is
 * missing. Otherwise it sets the subclass title, the cancel rules and the window size, then hands
 * the record and its face repository to a fragment-scoped view model. Subclasses supply
 * getTitleText and must call super in onCreateView and onViewCreated.
 */
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace

/**
 *  Dialog 形式
 */
abstract class WatchFaceOperationDialog : BaseDialogFragment() {

    var deviceRecord: MiviRaDeviceRecord? = null
    var watchFace: WatchFace? = null
    var tipText: String = ""

    /**
     * Assigned only after readArguments succeeds; on the early-return path it stays unset, and
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: WatchFaceOperationViewModel
    /**
     * Assigned before the argument check, so it is set whenever onViewCreated has run.
     */
    lateinit var helperViewModel: WatchFaceHelperViewModel

    lateinit var operationLayout: MotionLayout
    lateinit var operationStartIv: ImageView
    lateinit var operationProgressIv: ImageView
    lateinit var operationEndIv: ImageView
    lateinit var titleTv: TextView
    lateinit var operationTv: TextView

    var enabled = false
    /**
     * Gives Java another name for enabled; the JvmName pair avoids a clash with setEnabled, which
     * the setter of enabled already uses.
     */
    var isEnabled: Boolean @JvmName("isEnabledFlag") get() = enabled; @JvmName("setEnabledFlag") set(value) { enabled = value }

    /** The record and the face the dialog works on were given. */
    fun isDataReady() = deviceRecord != null && watchFace != null

    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isCancelable = false
        // Requested before the inflated view becomes the dialog's content, because a window
        // feature must be set before the content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.watch_progress_dialog_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.tag("WatchFace").log(Log.DEBUG, "$javaClass onDestroy")
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.also {
            it.window?.apply {
                val color = ContextColors.getColor(requireContext(), R.color.dialog_background)
                setBackgroundDrawable(ColorDrawable(color))
                // When the arguments are complete, applyDialogWindow later paints this root white.
                decorView.rootView.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        helperViewModel =
            ViewModelProvider(requireActivity()).get(WatchFaceHelperViewModel::class.java)

        Logger.tag("WatchFace").log(Log.DEBUG, "$javaClass onViewCreated")
        operationLayout = view.findViewById(R.id.operation_layout)
        operationStartIv = view.findViewById(R.id.operation_start_iv)
        operationProgressIv = view.findViewById(R.id.operation_progress_iv)
        operationEndIv = view.findViewById(R.id.operation_end_iv)
        titleTv = view.findViewById(R.id.operation_title_tv)
        operationTv = view.findViewById(R.id.operation_result_tv)

        if (!readArguments()) return

        titleTv.text = getTitleText()

        // An enabled operation cannot be cancelled by back or by an outside touch; a disabled one
        // can.
        val cancelEnabled = !enabled
        dialog?.also {
            it.setCancelable(cancelEnabled)
            it.setCanceledOnTouchOutside(cancelEnabled)
            applyDialogWindow(it)
        }

        viewModel = ViewModelProvider(this).get(WatchFaceOperationViewModel::class.java)
        viewModel.setDeviceRecord(deviceRecord)

        // Null when no record is set; with the base readArguments, the record is always present
        // here.
        val repo = deviceRecord?.let { FaceRepositoryProvider.getRepository(it) }
        viewModel.setFaceRepository(repo)

        // 优先显示自定义提示内容
        if (tipText.isNotEmpty())
            operationTv.text = tipText
    }

    private fun applyDialogWindow(dialog: Dialog) {
        val window = dialog.window ?: return
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        lp.dimAmount = 0.5f // 设置半透明度
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Both sides come from the screen width, so a width of 1080 px gives 972 by 648, keeping a
        // 3:2 shape whatever the screen height.
        lp.width = (getScreenWidth() * 0.9f).toInt()
        lp.height = (getScreenWidth() * 0.6f).toInt()
        val color = ContextColors.getColor(requireContext(), R.color.dialog_background)
        window.setBackgroundDrawable(ColorDrawable(color))
        val decorView = window.decorView
        decorView.rootView.setBackgroundColor(Color.WHITE)
        // Writing the params back applies the gravity, dim and size edits to the window.
        window.attributes = lp
    }


    open fun readArguments(): Boolean {
        arguments?.apply {
            // A missing tip becomes an empty string, which leaves the layout's own result text in
            // place.
            tipText = getString(KEY_TIP_TEXT) ?: ""
            enabled = getBoolean(KEY_ENABLE, false)
            deviceRecord = BundleCompatHelper.getParcelable(this, KEY_DEVICE, MiviRaDeviceRecord::class.java)
            watchFace = BundleCompatHelper.getParcelable(this, KEY_WATCH_FACE, WatchFace::class.java)
        }

        // With no arguments, the fields keep whatever values they already had.
        return deviceRecord != null && watchFace != null
    }

    abstract fun getTitleText(): String


    fun dismissWithMessage() {
        // Needs the views bound in onViewCreated; calling it earlier throws because operationTv is
        // unset.
        operationTv.setText(R.string.operation_dismiss_tip)
        dismiss()
    }

    companion object {
        /**
         * Argument keys read by readArguments; callers put the record and the face in as
         * Parcelables.
         */
        const val KEY_DEVICE = "key_device_record"
        const val KEY_WATCH_FACE = "key_watch_face"
        const val KEY_ENABLE = "key_enable"
        const val KEY_TIP_TEXT = "key_tip_text"
    }


}
