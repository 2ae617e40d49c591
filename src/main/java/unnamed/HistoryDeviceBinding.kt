package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * View binding of fragment_history_device, with the short field names the page reads: c the
 * title bar (b back, d title), d the watch picture, g forget, h reconnect, j MAC, l SN.
 */
class HistoryDeviceBinding(
    private val rootView: View,
    @JvmField val c: TitleBar,
    @JvmField val d: ImageView,
    @JvmField val g: TextView,
    @JvmField val h: TextView,
    @JvmField val j: TextView,
    @JvmField val l: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    class TitleBar(@JvmField val b: View, @JvmField val d: TextView)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): HistoryDeviceBinding =
            bind(inflater.inflate(R.layout.fragment_history_device, parent, attach))

        fun bind(view: View) = HistoryDeviceBinding(
            view,
            TitleBar(view.findViewById(R.id.btn_device_title_back), view.findViewById(R.id.tv_device_title)),
            view.findViewById(R.id.iv_history_device_image),
            view.findViewById(R.id.tv_history_device_forget),
            view.findViewById(R.id.tv_history_device_reconnect),
            view.findViewById(R.id.tv_history_device_mac),
            view.findViewById(R.id.tv_history_device_sn),
        )
    }
}
