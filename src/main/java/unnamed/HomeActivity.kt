package unnamed

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jieli.healthaide.ui.ContentActivity
import com.permissionx.guolindev.PermissionX

/**
 * Base of the home shell: the header buttons of its pages start adding a watch, by Bluetooth
 * search (the add-device page asks its own permissions) or by QR code (camera asked here first).
 */
open class HomeActivity : AppCompatActivity() {

    /** Set while a scan flow is being started, so a second tap does not start another. */
    private var scanFlowPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
    }

    override fun onResume() {
        super.onResume()
        scanFlowPending = false
    }

    override fun onDestroy() {
        if (current === this) current = null
        super.onDestroy()
    }

    /** Opens the add-device page, which asks the Bluetooth and location permissions and searches. */
    fun startScanPermissionFlow() {
        if (scanFlowPending) return
        scanFlowPending = true
        ContentActivity.startFragment(this, "unnamed.AddDeviceFragment")
    }

    /** The QR-code way: asks for the camera, then opens the QR scan page. */
    fun onScanDeviceChoice() {
        if (scanFlowPending) return
        scanFlowPending = true
        PermissionX.init(this)
            .permissions(Manifest.permission.CAMERA)
            .request { allGranted, _, _ ->
                scanFlowPending = false
                if (allGranted) {
                    ContentActivity.startFragment(this, "unnamed.QrScanFragment")
                }
            }
    }

    /** The device page was selected: a scan flow left pending is dropped. */
    fun resetState() {
        scanFlowPending = false
    }

    companion object {
        private var current: HomeActivity? = null

        /** Logout closes the home shell. */
        @JvmStatic
        fun onLogout() {
            current?.let {
                it.scanFlowPending = false
                it.finish()
            }
            current = null
        }
    }
}
