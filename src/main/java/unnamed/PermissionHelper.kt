package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.permissionx.guolindev.PermissionX

/** The Bluetooth permissions the watch link needs, and the permissions the app has asked for. */
object PermissionHelper {
    /** Scan and connect on Android 12 and above, location below. */
    fun isBluetoothPermissionGranted(context: Context?): Boolean {
        if (context == null) return false
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        return permissions.all { PermissionX.isGranted(context, it) }
    }
    fun isGranted(context: Context?) = isBluetoothPermissionGranted(context)

    fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray) {
        permissions.forEachIndexed { i, p ->
            if (grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED) PermissionRecord.requested.add(p)
            else PermissionRecord.requested.remove(p)
        }
        Log.d("Permission", "denied so far: ${PermissionRecord.requested}")
    }
}

typealias PermissionChecker = PermissionHelper

/** Permissions asked for and not granted. */
object PermissionRecord {
    val requested = HashSet<String>()
    fun clearRequested() = requested.clear()
}
