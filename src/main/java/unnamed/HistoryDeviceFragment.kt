/*
 * Screen for one previously paired device, passed in the arguments under "history_record", from
 * which the user can reconnect it or remove it. onViewCreated reads the record, finishing the
 * activity if it is absent, then hands it to HistoryDeviceViewModel and observes three LiveData
 * streams: connection events, removal results and connection states. Each reaction toggles the
 * loading dialog, shows a message and usually finishes the activity. Reconnecting runs permission
 * request, then checkAndRefresh, then an optional Bluetooth-enable round trip through
 * resultLauncher, then connectDevice. One nullable field holds the loading dialog, which is
 * created on demand and dropped on dismiss.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.jl_rcsp.util.RcspUtil
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class HistoryDeviceFragment : BaseFragment() {

    /**
     * Both lateinit fields are set in onCreateView and onViewCreated. Any method that uses them
     * earlier throws.
     */
    private lateinit var mBinding: HistoryDeviceBinding
    private lateinit var mViewModel: HistoryDeviceViewModel
    /**
     * Null while no dialog is held. showLoading reuses an existing instance, and dismissLoading
     * clears it so the next show builds a fresh one.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun showTipDialog() {
        val dialog = BluetoothTipDialog.newInstance(1)
        dialog.setGoToSettings(true)
        dialog.isCancelable = true
        dialog.show(childFragmentManager, BluetoothTipDialog::class.java.canonicalName)
    }

    private fun showLoading() {
        // Does nothing unless isFragmentReady(). The isShow check keeps repeated Connecting states
        // from adding the same dialog twice.
        if (isFragmentReady()) {
            val loadingDialog = loadingDialog ?: LoadingDialog(false).also {
                this.loadingDialog = it
            }
            if (!loadingDialog.isShow) {
                loadingDialog.show(childFragmentManager, LoadingDialog::class.java.simpleName)
            }
        }
    }

    private fun dismissLoading() {
        if (!isFragmentReady()) return
        loadingDialog?.run {
            if (isShow) {
                // Unlike plain dismiss, this does not throw if the fragment's state has already
                // been saved.
                dismissAllowingStateLoss()
            }
        }
        loadingDialog = null
    }

    /**
     * Checks in a fixed order: missing permissions show the tip dialog; if Bluetooth is on, it
     * connects at once; otherwise it asks for Bluetooth to be enabled and lets resultLauncher
     * connect afterwards. A detached fragment, with a null context, returns silently.
     */
    fun checkAndRefresh() {
        val context = context ?: return
        if (!PermissionChecker.isGranted(context)) {
            showTipDialog()
            return
        }
        if (BluetoothUtil.isBluetoothEnable()) {
            mViewModel.connectDevice(mViewModel.getDeviceRecord())
            return
        }
        AppContextHolder.obtainInstance().uiDataViewModel.requestBluetoothEnable(
            "History",
            resultLauncher
        )
    }

    /**
     * Registered in a property initializer, because registerForActivityResult must be called
     * before the fragment is created. The callback ignores the result code and re-reads the
     * Bluetooth state itself.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            if (BluetoothUtil.isBluetoothEnable()) {
                mViewModel.connectDevice(mViewModel.getDeviceRecord())
                return@registerForActivityResult
            }

            Navigator.showToast(requireContext(), StringRes.str_connect_failure)
        }


    /**
     * On API 31 (S) and above, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are added and the dialog texts
     * switch to Bluetooth wording. The two location permissions are always requested. For example,
     * API 30 asks for 2 permissions and API 34 asks for 4.
     */
    fun requestBluetoothPermissions() {
        val openText = getString(StringRes.str_open)
        val settingsText = getString(StringRes.str_settings)

        var title = StringRes.str_location_permission
        var message = StringRes.str_location_permission_message

        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            title = StringRes.str_bluetooth_permission
            message = StringRes.str_bluetooth_permission_message
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)

        val permissionName = getString(StringRes.str_location)
        val explainReasonMsg = getString(title)
        // The settings message is the chosen message string formatted with the turn-on text, which
        // itself names the location permission.
        val forwardToSettingsMsg = getString(
            message,
            getString(
                StringRes.str_turn_on_permission_message,
                permissionName
            )
        )

        PermissionRequester.with(this)
            .permissions(permissions)
            .rationale()
            .onExplainRequestReason { scope, deniedList ->
                Logger2.tag("Permission").log(Log.DEBUG, "重连设备 onExplainRequestReason : $deniedList")
                scope.runWithDialog(
                    PermissionRationale(
                        requireContext(),
                        deniedList,
                        explainReasonMsg,
                        openText,
                        settingsText,
                        -1,
                        -1
                    )
                )
            }
            .onForwardToSettings { scope, deniedList ->
                Logger2.tag("Permission").log(Log.DEBUG, "重连设备 onForwardToSettings : $deniedList")
                scope.showDialog(
                    PermissionRationale(
                        requireContext(),
                        deniedList,
                        forwardToSettingsMsg,
                        openText,
                        settingsText,
                        -1,
                        -1
                    )
                )
            }
            .onResult { allGranted, grantedList, deniedList ->
                Logger2.tag("Permission").log(
                    Log.DEBUG,
                    "重连设备 requestCallback : $allGranted : $grantedList : $deniedList"
                )
                // Only a full grant continues; a partial denial ends silently. PermissionChecker
                // is still consulted afterwards, and the requested-permission record is cleared
                // before the reconnect attempt.
                if (allGranted) {
                    if (!PermissionChecker.isGranted(context)) {
                        showTipDialog()
                        return@onResult
                    }
                    PermissionRecord.clearRequested()
                    checkAndRefresh()
                }
            }
    }

    /**
     * A null or blank URL sets the fallback icon without calling Glide. A URL containing ".gif"
     * anywhere, even "a.gif?x=1", loads as an animated GIF that caches only the decoded resource.
     * Any other URL loads as a bitmap, caching both the source and the decoded copy. Failures show
     * the same icon.
     */
    fun loadProductImage(view: ImageView, url: String?) {
        val icon = DrawableIds.ic_image_error_watch
        if(url.isNullOrBlank()){
            view.setImageResource(icon)
            return
        }

        if(url.contains(".gif")){
            Glide
                .with(this)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(icon)
                .into(view)
            return
        }
        Glide
            .with(this)
            .asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(icon)
            .into(view)
    }


    /**
     * INVISIBLE keeps the button's layout space while it is hidden. The loading dialog is
     * dismissed only on connect; a disconnect leaves it as it is.
     */
    fun updateReconnectVisibility(connected: Boolean) {
        mBinding.h.visibility = if (connected) View.INVISIBLE else View.VISIBLE
        if (connected) {
            dismissLoading()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = HistoryDeviceBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(HistoryDeviceViewModel::class.java)
        // Missing arguments or a missing record finish the activity and return before any observer
        // is registered.
        val data =
            arguments?.let { BundleUtils.getValue(it, "history_record", MiviRaDeviceRecord::class.java) } ?: run {
                requireActivity().finish()
                return
            }
        mBinding.j.text = data.device.mac
        mBinding.l.text = data.device.sn
        mBinding.c.b.setOnClickListener { activity?.finish() }
        mBinding.h.setOnClickListener {
            requestBluetoothPermissions()
        }
        // The result comes back through removeResults, which dismisses the loading dialog shown
        // here.
        mBinding.g.setOnClickListener {
            showLoading()
            mViewModel.refreshHistory()
        }
        mBinding.c.d.text = data.device.deviceName

        // The record is stored before the observers start, because they read it back through
        // getDeviceRecord.
        mViewModel.setDeviceRecord(data)
        // Reacts only when the event's connected device matches this record's MAC. Any matching
        // event finishes the activity, but only a Connected status shows the reconnected message.
        mViewModel.connectionEvents.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            val record = mViewModel.getDeviceRecord() ?: return@observe
            val device = RcspUtil.getRemoteDevice(record.device.mac)
            if (mViewModel.isSameDevice(it.record.connectedDev, device)) {
                val connected = it.btConnection == ConnectionStatus.Connected
                updateReconnectVisibility(connected)
                if (connected) {
                    Navigator.showWarning(requireContext(), StringRes.str_device_reconnected)
                }
                activity?.finish()
            }
        }
        // Both outcomes dismiss the loading dialog, but only success closes the screen; a failure
        // keeps it open for another try.
        mViewModel.removeResults.observe(viewLifecycleOwner) {
            it ?: return@observe
            dismissLoading()
            when (it) {
                is RemoveResult.Failure -> {
                    Navigator.showWarning(
                        requireContext(),
                        StringRes.str_forget_failure
                    )
                }

                is RemoveResult.Success -> {
                    Navigator.showWarning(
                        requireContext(),
                        StringRes.str_forget_success
                    )
                    activity?.finish()
                }
            }
        }

        // Connecting shows the loading dialog and stops. Every other state dismisses it. Connected
        // then shows the reconnected message and finishes, and Disconnected shows the message
        // built from its errorCode while the screen stays open.
        mViewModel.deviceConnections.observe(viewLifecycleOwner) {
            it ?: return@observe
            if(it is DeviceConnection.Connecting){
                showLoading()
                return@observe
            }
            dismissLoading()
            if(it is DeviceConnection.Connected){
                Navigator.showWarning(requireContext(), StringRes.str_device_reconnected)
                activity?.finish()
                return@observe
            }
            if(it is DeviceConnection.Disconnected){
                val message = DisconnectMessageFormatter.format(requireContext(), it)
                Navigator.showMessage(requireContext(), message)
            }
        }

        // Sets the starting button visibility from the device's current state instead of waiting
        // for an event.
        val connected = mViewModel.isDeviceConnected(RcspUtil.getRemoteDevice(data.device.mac))
        updateReconnectVisibility(connected)

        loadProductImage(mBinding.d, data.device.imgUrl)
    }

    companion object

}
