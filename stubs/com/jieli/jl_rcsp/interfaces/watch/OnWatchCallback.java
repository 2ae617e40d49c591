package com.jieli.jl_rcsp.interfaces.watch;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_rcsp.model.device.BatteryInfo;

/** Stand-in for the JieLi RCSP library's watch callback: the link events plus the watch system's own. */
public abstract class OnWatchCallback extends OnRcspCallback {
    /** code 0: the watch file system is ready. */
    public void onWatchSystemInit(int code) {
    }

    public void onWatchSystemException(BluetoothDevice device, int code) {
    }

    public void onDevicePower(BluetoothDevice device, BatteryInfo powerInfo) {
    }

    /** The path of the watch face in use. */
    public void onCurrentWatchInfo(BluetoothDevice device, String fatFilePath) {
    }

    // device: the watch asks for a firmware upgrade it needs, its network module fails, a
    // resource update was left unfinished.
    public void onMandatoryUpgrade(BluetoothDevice device) {
    }

    public void onNetworkModuleException(BluetoothDevice device, com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo info) {
    }

    public void onResourceUpdateUnfinished(BluetoothDevice device) {
    }
}
