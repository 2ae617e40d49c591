package com.jieli.jl_rcsp.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/** Stand-in for the JieLi RCSP library's helpers, on Android's Bluetooth classes. */
public final class RcspUtil {
    private RcspUtil() {
    }

    /** The device for a MAC address, or null without an adapter or for an invalid address. */
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return adapter.getRemoteDevice(address);
    }
}
