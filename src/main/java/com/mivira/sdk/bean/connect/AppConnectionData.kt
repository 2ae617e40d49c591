/*
 * Pairs a Bluetooth device with its ConnectState value, held as appConnection.
 */
package com.mivira.sdk.bean.connect

import android.bluetooth.BluetoothDevice
import unnamed.ConnectState

data class AppConnectionData(
    val device:BluetoothDevice,
    val appConnection:ConnectState
)
