package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.base.BaseParameter;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.base.CommonResponse;

/** Stand-in for the JieLi RCSP library's link callback: connection state, protocol init and commands from the watch. */
public abstract class OnRcspCallback {
    /** status: one of StateCode's CONNECTION_* values. */
    public void onConnectStateChange(BluetoothDevice device, int status) {
    }

    public void onRcspInit(BluetoothDevice device, boolean isInit) {
    }

    /** A command the watch sent to the phone. */
    public void onRcspCommand(BluetoothDevice device, CommandBase<BaseParameter, CommonResponse> cmd) {
    }

    /** A data command the watch sent to the phone. */
    public void onRcspDataCmd(BluetoothDevice device, CommandBase cmd) {
    }

    /** Raw bytes from the watch before they are parsed. */
    public void onPutDataToDataHandler(BluetoothDevice device, byte[] data) {
    }

    /** Another connected watch became the current one; the simulated link has only one watch. */
    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }
}
