package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.sdk.bean.connect.ScanDevice

/** The add-device page's list of found watches; the state button connects one. */
class ScanDeviceAdapter : BaseQuickAdapter<ScanDevice, BaseViewHolder>(R.layout.item_scan_device) {
    init {
        addChildClickViewIds(R.id.tv_scan_device_state)
    }

    @SuppressLint("MissingPermission")
    override fun convert(holder: BaseViewHolder, item: ScanDevice) {
        holder.setText(R.id.tv_scan_device_name, DeviceRecordManager.getDeviceName(item.device.address).ifEmpty { item.device.name ?: item.device.address })
        holder.setText(R.id.tv_scan_device_mac, item.device.address)
        holder.setText(
            R.id.tv_scan_device_state, when (item.connectStatus) {
                ConnectionStatus.Connected -> R.string.scan_device_connected
                ConnectionStatus.Connecting -> R.string.scan_device_connecting
                ConnectionStatus.Disconnected -> R.string.scan_device_connect
            }
        )
    }

    fun updateConnectStatus(device: BluetoothDevice?, status: ConnectionStatus) {
        val index = data.indexOfFirst { it.device.address.equals(device?.address, true) }
        if (index < 0) return
        data[index].connectStatus = status
        notifyItemChanged(index + headerLayoutCount)
    }
}
