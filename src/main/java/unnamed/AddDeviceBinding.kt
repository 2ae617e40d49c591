package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** View binding of fragment_add_device. */
class AddDeviceBinding(
    private val rootView: LinearLayout,
    val titleBar: DeviceTitleBarBinding,
    val rvDevices: RecyclerView,
    val tvSearchAgain: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): AddDeviceBinding =
            bind(inflater.inflate(R.layout.fragment_add_device, parent, attach))

        fun bind(view: View) = AddDeviceBinding(
            view as LinearLayout,
            DeviceTitleBarBinding.bind(view.findViewById(R.id.add_device_title_bar)),
            view.findViewById(R.id.rv_add_devices),
            view.findViewById(R.id.tv_add_device_search_again),
        )
    }
}

/** View binding of layout_device_title_bar. */
class DeviceTitleBarBinding(private val rootView: View, val tvTitle: TextView, val btnBack: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = DeviceTitleBarBinding(view, view.findViewById(R.id.tv_device_title), view.findViewById(R.id.btn_device_title_back))
    }
}
