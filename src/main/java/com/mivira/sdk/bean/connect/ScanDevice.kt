package com.mivira.sdk.bean.connect

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import unnamed.ConnectionStatus

/** A device a scan found, with its advert and its connection to the phone. */
class ScanDevice(val device: BluetoothDevice, val bleScanMessage: BleScanMessage?) {
    var connectStatus: ConnectionStatus = ConnectionStatus.Disconnected
}
