/*
 * Dialog for choosing a watch face from watchFaces, shown in a four-column grid. onCreateView
 * reads currentWatchFace, watchFaces, callback, tipState, minimumCount and emptyTip, so they must
 * be set before the view is created. When currentWatchFace is null, the dialog dismisses itself.
 * Tapping an item looks up the face by uuid, ignoring case, reports it to callback with the
 * current face, and dismisses the dialog. onViewCreated then centers and dims the window and sizes
 * it to 90% of the screen width.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.face.WatchFace
import kotlin.math.roundToInt

class WatchFaceSelectDialog: BaseDialogFragment() {

    var currentWatchFace: WatchFace? = null
    var minimumCount = 0
    private lateinit var titleTv: TextView
    private lateinit var installedRv: RecyclerView
    var callback: OnFaceSelectedListener? = null
    var watchFaces: List<WatchFace> = ArrayList()
    private lateinit var tipTv: TextView
    /**
     * With 1, the tip depends on how watchFaces.size compares with minimumCount. With 2, emptyTip
     * is shown, or a default text when it is blank. Any other value leaves the tip as inflated.
     */
    var tipState = 1
    var emptyTip: String = ""
    private val selectListener = object : OnItemClickListener2 {
        override fun onItemAction(uuid: String) {

        }

        override fun onItemSelected(uuid: String) {
            WatchFaceManager2.logger.log(Log.DEBUG, "选中表盘 : $uuid")
            // select is null when no face matches or when faces have null uuids; the callback
            // still fires with a null selectedFace.
            val select = watchFaces.firstOrNull { it.uuid?.equals(uuid, true) == true }
            val listener = callback
            val currentFace = currentWatchFace
            // The callback runs only when both a listener and a current face are set, but the
            // dialog is dismissed either way.
            if (listener != null && currentFace != null) {
                listener.onFaceSelected(currentFace, select)
            }
            dismissAllowingStateLoss()
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.dialogWatchFaceSelect, container, false)
        val currentFace = currentWatchFace
        // On this path the view comes back unpopulated and the lateinit views stay unassigned,
        // although setupWindow still runs from onViewCreated.
        if(null == currentFace) {
            dismissAllowingStateLoss()
            return view
        }
        titleTv = view.findViewById(IdRes.tvTitle)
        val watchFaceTitle = getString(ResourceIds.resourceId401)
        titleTv.text = "$watchFaceTitle : ${currentFace.displayName}"

        installedRv = view.findViewById(IdRes.rvInstalled)
        installedRv.layoutManager = GridLayoutManager(requireContext(), 4)
        installedRv.adapter = WatchFaceAdapter2(requireContext(), watchFaces, selectListener)

        tipTv = view.findViewById(IdRes.tvTip)
        when(tipState) {
            1 -> {
                // For example, with minimumCount 3, two faces show resourceId377 and three or more
                // show resourceId389.
                if(watchFaces.size < minimumCount) {
                    tipTv.setText(ResourceIds.resourceId377)
                } else {
                    tipTv.setText(ResourceIds.resourceId389)
                }
            }
            2 -> {
                if(emptyTip.isBlank()) {
                    tipTv.setText(ResourceIds.resourceId413)
                } else {
                    tipTv.text = emptyTip
                }
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindow(dialog)
    }

    private fun setupWindow(dialog: Dialog?) {
        if (null == dialog) return
        val window = dialog.window
        if (null == window) return
        // The changes are made on the attributes object and only reassigned at the end, which is
        // the step that applies them to the window.
        val attributes = window.attributes
        attributes.gravity = Gravity.CENTER
        attributes.dimAmount = 0.5F
        attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // For example, a screenWidth of 1080 gives a dialog width of 972 pixels.
        attributes.width = (screenWidth * 0.9F).roundToInt()
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        val color = ContextCompat.getColor(requireContext(), ColorIds.dialogBackground)
        window.setBackgroundDrawable(
            ColorDrawable(color)
        )
        window.decorView.rootView.setBackgroundColor(Color.TRANSPARENT)
        window.attributes = attributes
    }

    interface OnFaceSelectedListener{
        /**
         * selectedFace is nullable because the uuid lookup may find no match.
         */
        fun onFaceSelected(currentFace: WatchFace, selectedFace: WatchFace?)
}
}
