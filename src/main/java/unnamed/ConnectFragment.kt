package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage

/**
 * Connects the watch given in its arguments (connect_dev, connect_ble_msg) through
 * ConnectDeviceViewModel and shows how it goes; a connected watch closes the page, a failed
 * connect offers a retry.
 */
class ConnectFragment : BaseFragment() {
    private lateinit var viewModel: ConnectDeviceViewModel
    private var device: BluetoothDevice? = null
    private var scanMessage: BleScanMessage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_connect, container, false)

    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[ConnectDeviceViewModel::class.java]
        device = arguments?.getParcelable("connect_dev")
        scanMessage = arguments?.getSerializable("connect_ble_msg") as? BleScanMessage
        val state = view.findViewById<TextView>(R.id.tv_connect_state)
        val retry = view.findViewById<View>(R.id.btn_connect_retry)
        view.findViewById<TextView>(R.id.tv_connect_device_name).text =
            device?.let { DeviceRecordManager.getDeviceName(it.address).ifEmpty { it.name ?: it.address } }
        retry.setOnClickListener { connect() }
        viewModel.connectionData.observe(viewLifecycleOwner) { data ->
            when (data.appConnection) {
                ConnectState.Connecting -> state.setText(R.string.connect_connecting)
                ConnectState.OK -> {
                    state.setText(R.string.connect_connected)
                    activity?.finish()
                }
                ConnectState.Disconnect -> {
                    state.setText(R.string.connect_failed)
                    retry.visibility = View.VISIBLE
                }
            }
        }
        connect()
    }

    private fun connect() {
        val view = view ?: return
        val state = view.findViewById<TextView>(R.id.tv_connect_state)
        val retry = view.findViewById<View>(R.id.btn_connect_retry)
        val target = device
        if (target == null) {
            state.setText(R.string.connect_failed)
            return
        }
        retry.visibility = View.GONE
        state.setText(R.string.connect_connecting)
        viewModel.connectDevice(target, scanMessage)
    }
}
