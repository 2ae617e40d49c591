package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** View binding of fragment_mivira_upgrade (MiviRaUpgradeFragment). */
class FragmentMiviRaUpgradeBinding private constructor(private val rootView: View) : ViewBinding {
    class TitleBar(val ibBack: ImageButton, val tvTitle: TextView)

    val titleBar = TitleBar(rootView.findViewById(R.id.ota_title_back), rootView.findViewById(R.id.ota_title_text))
    val tvUpgradeTitle: TextView = rootView.findViewById(R.id.ota_upgrade_title)
    val tvMac: TextView = rootView.findViewById(R.id.ota_mac)
    val tvSn: TextView = rootView.findViewById(R.id.ota_sn)
    val networkModuleVersionLayout: LinearLayout = rootView.findViewById(R.id.ota_network_module_version_layout)
    val tvNetworkModuleVersion: TextView = rootView.findViewById(R.id.ota_network_module_version)
    val btnUpgrade: Button = rootView.findViewById(R.id.ota_btn_upgrade)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentMiviRaUpgradeBinding(inflater.inflate(R.layout.fragment_mivira_upgrade, parent, false).also { if (attach) parent?.addView(it) })
    }
}
