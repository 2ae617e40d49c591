package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The wallet pages' included title bar (layout_wallet_title), under the names each page reads. */
class WalletTitleBinding(root: View) {
    @JvmField val titleTv: TextView = root.findViewById(R.id.tv_page_title)
    @JvmField val backBtn: TextView = root.findViewById(R.id.tv_page_back)
    @JvmField val tvTitle: TextView = titleTv
    @JvmField val ivBack: TextView = backBtn
    @JvmField val btnBack: TextView = backBtn
}

/** View binding of fragment_record_list.xml (WalletFragment). */
class RecordListBinding private constructor(private val rootView: View) : ViewBinding {
    @JvmField val toolbar = WalletTitleBinding(rootView.findViewById(R.id.toolbar))
    @JvmField val recyclerView: RecyclerView = rootView.findViewById(R.id.rv_wallet_records)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            RecordListBinding(inflater.inflate(R.layout.fragment_record_list, parent, attach))
    }
}

/** View binding of fragment_photo_pick.xml (PhotoPickFragment). */
class PhotoPickBinding private constructor(private val rootView: View) : ViewBinding {
    @JvmField val titleBar = WalletTitleBinding(rootView.findViewById(R.id.title_bar))
    @JvmField val ivIcon: ImageView = rootView.findViewById(R.id.iv_icon)
    @JvmField val tvName: TextView = rootView.findViewById(R.id.tv_third_app_name)
    @JvmField val ivQrCode: ImageView = rootView.findViewById(R.id.iv_qrcode)
    @JvmField val tvHint: TextView = rootView.findViewById(R.id.tv_qrcode_hint)
    @JvmField val btnConfirm: Button = rootView.findViewById(R.id.btn_qrcode_confirm)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            PhotoPickBinding(inflater.inflate(R.layout.fragment_photo_pick, parent, attach))
        @JvmStatic fun bind(view: View) = PhotoPickBinding(view)
    }
}

/** View binding of fragment_nfc_simulation.xml (NfcSimulationFragment). */
class FragmentNfcSimulationBinding private constructor(private val rootView: View) : ViewBinding {
    @JvmField val titleBar = WalletTitleBinding(rootView.findViewById(R.id.title_bar))
    @JvmField val vpWaitImages: androidx.viewpager2.widget.ViewPager2 = rootView.findViewById(R.id.vp_wait_images)
    @JvmField val rgIndicator: android.widget.RadioGroup = rootView.findViewById(R.id.rg_indicator)
    @JvmField val ivNfcState: ImageView = rootView.findViewById(R.id.iv_nfc_state)
    @JvmField val tvStateTitle: TextView = rootView.findViewById(R.id.tv_state_title)
    @JvmField val tvStateTips: TextView = rootView.findViewById(R.id.tv_state_tips)
    @JvmField val pbWriting: android.widget.ProgressBar = rootView.findViewById(R.id.pb_writing)
    @JvmField val btnAction: Button = rootView.findViewById(R.id.btn_action)
    @JvmField val btnRestart: Button = rootView.findViewById(R.id.btn_restart)
    @JvmField val groupDetect: androidx.constraintlayout.widget.Group = rootView.findViewById(R.id.group_detect)
    @JvmField val groupWriting: androidx.constraintlayout.widget.Group = rootView.findViewById(R.id.group_writing)
    @JvmField val groupDone: androidx.constraintlayout.widget.Group = rootView.findViewById(R.id.group_done)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentNfcSimulationBinding(inflater.inflate(R.layout.fragment_nfc_simulation, parent, attach))
    }
}
