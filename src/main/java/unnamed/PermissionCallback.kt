package unnamed

import android.util.Log
import com.permissionx.guolindev.callback.RequestCallback

/** A permission result named after the job that asked; a full grant runs onGranted. */
abstract class PermissionCallback(private val name: String) : RequestCallback {
    abstract fun onGranted()

    override fun onResult(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
        Log.d("Permission", "$name requestCallback : $allGranted : $grantedList : $deniedList")
        if (allGranted) onGranted()
    }
}

typealias NamedPermissionCallback = PermissionCallback
