package com.jieli.bluetooth_connect.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/** Stand-in for the JieLi bluetooth_connect library's helpers, on Android's Bluetooth classes. */
public final class BluetoothUtil {
    private BluetoothUtil() {
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** The device for a MAC address, or null without an adapter or for an invalid address. */
    public static BluetoothDevice getRemoteDevice(Context context, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return adapter.getRemoteDevice(address);
    }
}
