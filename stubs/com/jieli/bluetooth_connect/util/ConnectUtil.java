package com.jieli.bluetooth_connect.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Stand-in for the JieLi bluetooth_connect library's permission helper, on Android's permission check. */
public final class ConnectUtil {
    private ConnectUtil() {
    }

    /** Android 12 and later need BLUETOOTH_CONNECT; earlier versions grant it with the install. */
    public static boolean isHasConnectPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        return context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
