package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.mlkit.qrcode.view.ScanActionMenuView
import com.mlkit.qrcode.view.ViewfinderView

/** View binding of fragment_qr_scan. */
class FragmentQrScanBinding(
    private val rootView: View,
    val previewView: PreviewView,
    val viewfinderView: ViewfinderView,
    val scanMenuView: ScanActionMenuView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentQrScanBinding {
            val root = inflater.inflate(R.layout.fragment_qr_scan, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        fun bind(view: View) = FragmentQrScanBinding(
            view, view.findViewById(R.id.qr_scan_preview), view.findViewById(R.id.qr_scan_viewfinder), view.findViewById(R.id.qr_scan_menu)
        )
    }
}
