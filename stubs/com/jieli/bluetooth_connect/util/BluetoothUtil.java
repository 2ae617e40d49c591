package com.jieli.bluetooth_connect.util;

import android.bluetooth.BluetoothAdapter;

/** Stand-in for the JieLi bluetooth_connect library's helpers, on Android's Bluetooth classes. */
public final class BluetoothUtil {
    private BluetoothUtil() {
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
