package unnamed

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/** Tells that Bluetooth is off; its settings button opens the system's Bluetooth settings. */
class BluetoothTipDialog : DialogFragment() {
    private var showSettingsButton = false

    fun setShowSettingsButton(show: Boolean) {
        showSettingsButton = show
    }
    fun setGoToSettings(show: Boolean) = setShowSettingsButton(show)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_common, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_common_dialog_title).setText(R.string.bluetooth_tip_message)
        view.findViewById<TextView>(R.id.tv_common_dialog_negative).apply {
            visibility = View.VISIBLE
            setText(R.string.cancel)
            setOnClickListener { dismiss() }
        }
        if (!showSettingsButton) return
        view.findViewById<TextView>(R.id.tv_common_dialog_positive).apply {
            visibility = View.VISIBLE
            setText(R.string.bluetooth_tip_settings)
            setOnClickListener {
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                dismiss()
            }
        }
    }

    companion object {
        /** type: which tip; 1 is Bluetooth off. */
        fun newInstance(type: Int) = BluetoothTipDialog().apply { arguments = Bundle().apply { putInt("type", type) } }
    }
}
