/*
 * Supplies the permission flows and navigation for the device-adding screens. While its view
 * exists, it marks a search as pending in MiviRaWatchManager, and it clears that flag and any
 * queued handler callbacks in onDestroyView. The camera flow opens the QR scanner when the
 * permission is granted. The Bluetooth flow checks that Bluetooth is on, then calls the
 * onPermissionChecked hook that subclasses override. connectDevice and navigateToQrScan each start
 * the next screen and finish the current activity.
 */
package unnamed

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.connect.ScanDevice

/**
 * Base fragment that requests the camera and Bluetooth permissions
 * and opens the QR scan or device connection screen.
 */
abstract class PermissionHostFragment : BaseFragment() {
    var viewModel: ConnectDeviceViewModel? = null
    private val logger = Logger.tag("Permission")
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Registered while the fragment is constructed, because the Activity Result API requires
     * registration before the fragment is started; the result callback ignores whatever comes
     * back.
     */
    val activityResultLauncherProperty: ActivityResultLauncher<Intent> =
        registerForActivityResult(IntentResultContract()) { }

    override fun onDestroyView() {
        super.onDestroyView()
        MiviRaWatchManager.setSearchPending(false)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[ConnectDeviceViewModel::class.java]
        // Paired with setSearchPending(false) in onDestroyView, so the flag follows the view's
        // lifetime.
        MiviRaWatchManager.setSearchPending(true)
    }

    fun isViewAvailable() = isFragmentValid()

    open fun retryCameraPermission() {
        requestCameraPermission()
    }

    fun navigateToQrScan() {
        val fragmentName = QrScanFragment::class.java.canonicalName
        ContentActivity.startFragment(requireContext(), fragmentName)
        val hostActivity = activity
        // Finishing the host after starting the scanner means pressing back in the scanner does
        // not return to this screen.
        hostActivity?.finish()
    }

    fun requestCameraPermission() {
        val title = getString(R.string.camera_denied_title)
        val message = getString(R.string.camera_denied_message)
        PermissionRequest.with(this)
            .permission(Manifest.permission.CAMERA)
            .build()
            .onExplainRationale { scope: ChainTaskLauncher, deniedList: List<String> ->
                logger.log(
                    Log.DEBUG,
                    "toQrScanFragmentPreCheck onExplainRequestReason : $deniedList"
                )
                scope.runWithDialog(
                    RationaleRequest(
                        requireContext(), deniedList,
                        getString(R.string.ok), title, message,
                        -1, -1
                    )
                )
            }
            .onForwardToSettings { presenter: ChainDialogPresenter, deniedList: List<String> ->
                logger.log(
                    Log.DEBUG,
                    "toQrScanFragmentPreCheck onForwardToSettings : $deniedList"
                )
                // When a denial is permanent, the dialog text names the app, built from app_name
                // formatted with i_yh.
                presenter.showDialog(
                    RationaleRequest(
                        requireContext(), deniedList,
                        getString(
                            R.string.rejected_permission_tip,
                            getString(R.string.app_name, getString(R.string.i_yh))
                        ), title, message,
                        -1, -1
                    )
                )
            }
            .onResult { isAllGranted: Boolean, grantedList: List<String?>, deniedList: List<String> ->
                logger.log(
                    Log.DEBUG,
                    "toQrScanFragmentPreCheck requestCallback : $isAllGranted : $grantedList : $deniedList"
                )
                // Only a full grant moves on; a denial just ends after logging.
                if (isAllGranted) {
                    navigateToQrScan()
                }
            }
    }

    fun requestBluetoothPermissions() {
        // The getString calls below need an attached context, so a detached fragment returns
        // without requesting anything.
        if (context == null) return
        val title = getString(R.string.camera_denied_title)
        val message = getString(R.string.camera_denied_message)
        var forwardPermissionName = R.string.location_service
        var forwardPermissionTip = R.string.rejected_location_permission_tip
        val permissionString: MutableList<String> = ArrayList()
        // From Android 12 (API 31), the Bluetooth scan and connect permissions are requested too,
        // and the dialogs name nearby devices instead of location. For example, on API 30 the list
        // holds only the two location permissions, while on API 31 it holds four.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionString.add(BLUETOOTH_SCAN)
            permissionString.add(BLUETOOTH_CONNECT)
            forwardPermissionName = R.string.nearby_device
            forwardPermissionTip = R.string.rejected_permission_tip_new
        }
        permissionString.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissionString.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        val appName = getString(R.string.i_yh)
        val forwardPermission = getString(forwardPermissionName)
        val forwardTip = getString(forwardPermissionTip, getString(R.string.app_name, appName))
        PermissionRequest.with(this)
            .permissions(permissionString)
            .build()
            .onExplainRationale { scope: ChainTaskLauncher, deniedList: List<String> ->
                logger.log(
                    Log.DEBUG,
                    "添加设备 onExplainRequestReason : $deniedList"
                )
                scope.runWithDialog(
                    RationaleRequest(
                        requireContext(), deniedList,
                        forwardPermission, title, message, -1, -1
                    )
                )
            }
            .onForwardToSettings { presenter: ChainDialogPresenter, deniedList: List<String> ->
                logger.log(
                    Log.DEBUG,
                    "添加设备 onForwardToSettings : $deniedList"
                )
                presenter.showDialog(
                    RationaleRequest(
                        requireContext(), deniedList,
                        forwardTip, title, message, -1, -1
                    )
                )
            }
            .onResult { isAllGranted: Boolean, grantedList: List<String?>, deniedList: List<String> ->
                logger.log(
                    Log.DEBUG, "添加设备 requestCallback : "
                            + isAllGranted + " : " + grantedList + " : " + deniedList
                )
                if (isAllGranted) {
                    // If permissions are granted but Bluetooth is off, the settings dialog is
                    // shown and onPermissionChecked is not called.
                    if (!BluetoothChecker.isEnabled(context)) {
                        // 弹窗提示手机打开蓝牙，到设置界面
                        showSettingsDialog()
                        return@onResult
                    }
                    BluetoothOpener.open()
                    onPermissionChecked(true)
                }
            }
    }

    /**
     * Hook for subclasses, empty here; requestBluetoothPermissions calls it with true once every
     * permission is granted and Bluetooth is on.
     */
    open fun onPermissionChecked(isPermissionChecked: Boolean) {
    }

    open fun connectDevice(scanDevice: ScanDevice) {
        val device: BluetoothDevice = scanDevice.device
        var scanMessage: BleScanMessage? = scanDevice.bleScanMessage
        // A scan result without an advertisement message gets one built from the device, so both
        // the device and a scan message are passed on.
        if (scanMessage == null) {
            scanMessage = MiviRaDeviceHelper.buildScanMessage(device)
        }
        val args = Bundle()
        args.putParcelable("connect_dev", device)
        args.putSerializable("connect_ble_msg", scanMessage)
        val fragmentName = ConnectFragment::class.java.canonicalName
        val hostActivity = activity
        // Without an attached activity nothing is launched; otherwise the connect screen starts
        // and this activity is finished.
        if (hostActivity != null) {
            ContentActivity.startFragmentWithArgs(hostActivity, fragmentName, args)
            hostActivity.finish()
        }
    }

    fun showSettingsDialog() {
        // A cancelable tip dialog with a settings button, hosted in the child fragment manager
        // with its class name as the tag.
        val dialog = BluetoothTipDialog.newInstance(1)
        dialog.setShowSettingsButton(true)
        dialog.setCancelable(true)
        dialog.show(childFragmentManager, BluetoothTipDialog::class.java.canonicalName)
    }

    companion object {
        /**
         * String literals matching the platform permission names introduced in Android 12.
         */
        private const val BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN"
        private const val BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT"
    }
}
