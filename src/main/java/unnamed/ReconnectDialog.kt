package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/** Shown while a remembered watch reconnects; its cancel button tells the listener. */
class ReconnectDialog : DialogFragment() {
    interface Listener {
        fun onCancel()
    }

    private var listener: Listener? = null
    val isShow get() = dialog?.isShowing == true && isAdded

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_common, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_common_dialog_title).setText(R.string.reconnect_dialog_message)
        view.findViewById<TextView>(R.id.tv_common_dialog_negative).apply {
            visibility = View.VISIBLE
            setText(R.string.cancel)
            setOnClickListener { listener?.onCancel() }
        }
    }

    companion object {
        fun newInstance(cancelable: Boolean) = ReconnectDialog().apply { isCancelable = cancelable }
    }
}
