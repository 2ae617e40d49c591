/*
 * Pairs a Bluetooth device with its ConnectionStatus, held as btConnection.
 */
package com.mivira.sdk.bean.connect

import android.bluetooth.BluetoothDevice
import unnamed.ConnectionStatus

data class BtConnectionData(
    val device:BluetoothDevice,
    val btConnection:ConnectionStatus
)
