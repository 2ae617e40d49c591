/*
 * Gives a device screen fragment the shared actions for a connected watch: reconnecting, runtime
 * permission prompts, firmware upgrade, factory reset, record deletion, message sync, watch face
 * sending and opening feature pages. onViewCreated must run first, because it builds the view
 * models, the FragmentStarter and the notification launcher that later calls rely on. It also
 * keeps the activity's DeviceViewModel in step with the SDK's selected device record. handleAction
 * is the main entry point: it checks whether a device is selected, then gives the subclass a
 * chance to handle the action, then runs the default branch. Subclasses can change behaviour
 * through onDeviceRecordSelected, isActionHandled and onAction.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.ai.chat.ChatActivity
import com.jieli.healthaide.ui.device.ai.translate.TranslateActivity
import com.mivira.fit.capture.CameraActivity
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile

abstract class AbstractDevice() : BaseFragment(), ActionListener {

    companion object {
        val TAG = LogFactory.tag("Device")
    }

    /**
     * Scoped to the host activity in onViewCreated, so fragments in the same activity share one
     * instance. It stays null until then, and every use here goes through ?., so calls made
     * earlier do nothing.
     */
    var deviceViewModel: DeviceViewModel? = null
    /**
     * Scoped to this fragment rather than the activity, so each fragment gets its own instance. It
     * is null until onViewCreated.
     */
    var watchFaceViewModel: WatchFaceViewModel? = null

    /**
     * Built in onViewCreated. The battery, notification and OTA paths all open their next screen
     * through it, so they must not run before the view is created.
     */
    lateinit var fragmentStarter: FragmentStarter
    
    // 通知设置相关
    private lateinit var notificationSettingLauncher: ActivityResultLauncher<Intent>
    
    // 重连相关
    private val reconnectLauncher =
        registerForActivityResult(IntentResultContract(), BluetoothOpenCallback)
    
    // 电量优化相关
    private var sn: String = ""
    /**
     * sn and mac hold the arguments of the last requestIgnoreBatteryOptimization call. The result
     * callback below runs later and has no other way to know which device to upgrade.
     */
    private var mac: String = ""
    private val batteryOptimizationLauncher =
        registerForActivityResult(IntentResultContract()) {
            val result = it.resultCode
            Log.e("Nimbus", "忽略电量优化 resultCode = $result")
            // The firmware upgrade opens only when the settings screen returns RESULT_OK. Any
            // other result code drops the OTA silently.
            if (result == Activity.RESULT_OK) {
                fragmentStarter.openFirmwareUpgrade(sn, mac)
            }
        }
    
    // 允许的设备操作类型
    private val allowedTypes = listOf<DeviceAction>(
        DeviceAction.GeoFence,
        DeviceAction.DeleteWatch,
        DeviceAction.Schedule,
    )
    
    val faceSender = WatchFaceSender()

    /**
     * Inner class, so it reads the outer fragment's watchFaceViewModel at call time. It passes
     * only the file's path on to changeDial, and the call does nothing while the view model is
     * null.
     */
    inner class WatchFaceSender {
        fun send(record: MiviRaDeviceRecord, watchFace: WatchFace, watchFile: WatchFaceFile) = sendWatchFace(record, watchFace, watchFile)

        fun sendWatchFace(
            record: MiviRaDeviceRecord,
            watchFace: WatchFace,
            watchFile: WatchFaceFile

        ) {
            watchFaceViewModel?.changeDial(
                deviceRecord = record,
                watchFace,
                watchFile.path
            )
        }
    }

    /**
     * Hook called by reconnect just before reconnectRecord, and only when Bluetooth permission is
     * granted and Bluetooth is on.
     */
    open fun onDeviceRecordSelected(record: MiviRaDeviceRecord) {
        // 子类可重写实现重连前的额外逻辑
    }
    
    /**
     * Returning true stops handleAction from running its default branch for that type. The check
     * runs after the device-selected check, so the subclass never sees non-allowed actions while
     * no device is selected.
     */
    open fun isActionHandled(type: DeviceAction): Boolean {
        // 子类可重写实现特定操作的处理
        return false
    }

    override fun onAction(item: ItemAction) {
        // 子类实现具体逻辑
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        deviceViewModel = ViewModelProvider(requireActivity())[DeviceViewModel::class.java]
        watchFaceViewModel = ViewModelProvider(this)[WatchFaceViewModel::class.java]
        
        fragmentStarter = FragmentStarter(this)
        
        notificationSettingLauncher =
            registerForActivityResult(IntentResultContract()) { result ->
                if (NotificationHelper.isNotificationEnabled(requireContext())) {
                    fragmentStarter.openMessageSync()
                }
            }
        
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and added again on the next onViewCreated.
        SdkCore.get().watchDataViewModel.deviceRecordLiveData
            .observe(viewLifecycleOwner, ::onSelectedDeviceChanged)
    }

    private fun onSelectedDeviceChanged(record: MiviRaDeviceRecord?) {
        LogFactory.tag("Debug1031")
            .log(Log.DEBUG, "Device监听到选中设备 : $record")
        // Null selections are ignored, so deviceViewModel keeps the last non-null record instead
        // of being cleared.
        if (record == null) return
        deviceViewModel?.setSelectedRecord(record!!)
    }

    fun reconnect(record: MiviRaDeviceRecord) {
        // Permission is checked before the adapter state. Without Bluetooth permission the user
        // sees the prompt, even if Bluetooth is off.
        if (!PermissionHelper.isBluetoothPermissionGranted(context)) {
            showBluetoothPrompt()
            return
        }
        if (BluetoothUtil.isBluetoothEnable()) {
            onDeviceRecordSelected(record)
            deviceViewModel?.reconnectRecord(record)
        } else {
            // When Bluetooth is off, no reconnect starts here. The launcher is registered under a
            // fixed key, and its BluetoothOpenCallback takes over.
            HealthApplication.get().uiDataViewModel.register(
                "AbstractDevice.reconnect",
                reconnectLauncher
            )
        }
    }

    fun requestReconnectPermissions(historyRecord: MiviRaDeviceRecord) {
        val leftText = getString(ResourceIds.permissionDialogLeft)
        val rightText = getString(ResourceIds.permissionDialogRight)

        var permissionTextId = ResourceIds.locationPermissionExplain
        var forwardToSettingsId = ResourceIds.locationPermissionSettings
        val permissions = mutableListOf<String>()
        // API 31 and above need BLUETOOTH_SCAN and BLUETOOTH_CONNECT, and the dialogs switch to
        // the Bluetooth texts. Both location permissions are requested on every level, so API 30
        // asks for 2 permissions and API 31 asks for 4.
        if (Build.VERSION.SDK_INT >= 31) {
            // 适配android12后的配对
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissionTextId = ResourceIds.bluetoothPermissionExplain
            forwardToSettingsId = ResourceIds.bluetoothPermissionSettings
        }
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)

        val name = getString(ResourceIds.settingsEntryName)
        val permissionText = getString(permissionTextId)
        val forwardToSettings = getString(forwardToSettingsId, getString(ResourceIds.settingsEntryFormat, name))

        PermissionManager.request(this@AbstractDevice)
            .permissions(permissions)
            .rationale()
            .onExplain { m, list -> explainReconnectPermission(m, permissionText, leftText, rightText, list) }
            .onForward { pc, list -> forwardReconnectToSettings(forwardToSettings, leftText, rightText, pc, list) }
            .onComplete(object : PermissionCallback("重连设备") {
                override fun onGranted() {
                    // Bluetooth permission is checked again after the grant. On older levels only
                    // location was requested, so Bluetooth access may still be missing.
                    if (!PermissionHelper.isBluetoothPermissionGranted(context)) {
                        showBluetoothPrompt()
                        return
                    }
                    // The connection state is reset before reconnect. Reconnect then repeats its
                    // own permission and enabled checks.
                    ConnectionHelper.resetConnection()
                    reconnect(historyRecord)
                }
            })
    }

    fun selectRecord(record: MiviRaDeviceRecord?) {
        SdkCore.get().watchDataViewModel.selectRealTimeDevice(record)
    }

    fun startWatchFinder() {
        // Posts STATE_CONNECTING to the watch status before the command is sent. postValue
        // delivers it later on the main thread, so observers can see it after the send has
        // started.
        MiviRaWatchManager.statusLiveData.postValue(BluetoothProfile.STATE_CONNECTING)
        CustomCommandSender.sendCommand(
            "查找手表开始",
            CommandFactory.findWatch(true)
        )
    }

    /**
     * 请求忽略电量优化
     */
    @SuppressLint("BatteryLife")
    fun requestIgnoreBatteryOptimization(sn: String, mac: String) {
        this.sn = sn
        this.mac = mac
        DialogHelper.showBatteryOptimizationDialog(this, object :
            ConfirmListener {
            override fun onConfirm(view: View, dialog: Dialog) {
                dialog.dismiss()
                val packageName: String = AppInfoProvider.get().getPackageName()
                // Below API 23, confirming only closes the dialog and does nothing more.
                // startOtaWithPermission only calls this on API 23 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        val intent =
                            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        intent.data = Uri.parse("package:$packageName")
                        batteryOptimizationLauncher.launch(intent)
                    } catch (e: java.lang.Exception) {
                        TAG.log(Log.ERROR, "忽略电量优化异常", e)
                        fragmentStarter.openFirmwareUpgrade(sn, mac)
                    }
                }
            }
        })
    }

    fun showBluetoothPrompt() {
        BluetoothPrompt.show(this, true)
    }

    fun resetToFactory() {
        DialogHelper.showFactoryResetDialog(this, listener = FactoryResetConfirm())
    }

    fun openBackgroundProtect() {
        ContentActivity.z(
            requireContext(),
            BackgroundProtectFragment::class.java.canonicalName,
        )
    }

    fun openCurrentDeviceSettings() {
        // Returns without opening anything when no device record is current.
        val deviceRecord =
            SdkCore.get().watchDataViewModel.currentDeviceRecord ?: return
        openDeviceSettings(deviceRecord.device.mac)
    }

    fun openDeviceSettings(mac: String) {
        val bundle = Bundle()
        bundle.putString("mac", mac)

        val cls = ChartSettings.activityRouter?.deviceActivity

        // When activityRouter or its deviceActivity is null, nothing opens and no error is shown.
        cls?.let {
            ContentActivity.A(
                requireContext(),
                it.canonicalName,
                bundle
            )
        }
    }

    fun showSchedule() {
        val leftText = getString(ResourceIds.permissionDialogLeft)
        val rightText = getString(ResourceIds.permissionDialogRight)
        val permissionText = getString(ResourceIds.calendarPermissionExplain)
        val name = getString(ResourceIds.settingsEntryName)
        val forwardToSettings = getString(ResourceIds.calendarPermissionSettings, getString(ResourceIds.settingsEntryFormat, name))

        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.READ_CALENDAR)
        permissions.add(Manifest.permission.WRITE_CALENDAR)

        // Reuses the reconnect explain and forward helpers, but passes calendar texts. Only their
        // dialog text depends on the caller.
        PermissionManager.request(this@AbstractDevice)
            .permissions(permissions)
            .rationale()
            .onExplain { m, list -> explainReconnectPermission(m, permissionText, leftText, rightText, list) }
            .onForward { pc, list -> forwardReconnectToSettings(forwardToSettings, leftText, rightText, pc, list) }
            .onComplete(object : PermissionCallback("重连设备") {
                override fun onGranted() {
                    // The calendar screen opens only when both READ_CALENDAR and WRITE_CALENDAR
                    // are granted.
                    ContentActivity.z(
                        requireContext(),
                        ContainerFragment::class.java.canonicalName,
                    )
                }
            })
    }

    /**
     * A nested class rather than inner, so it holds no reference to the fragment. It only sends
     * the factory reset command and does not dismiss the dialog itself.
     */
    private class FactoryResetConfirm : ConfirmListener {
        override fun onConfirm(view: View, dialog: Dialog) {
            CustomCommandSender.sendCommand(
                "恢复出厂设置",
                FactoryResetCommand.create()
            )

        }
    }

    fun startOta() {
        val currentDeviceRecord = SdkCore.get().watchDataViewModel.currentDeviceRecord
        val latestRecord = MiviRaDeviceCache.latestRecord
        // The upgrade runs only when the current SDK record is the same as
        // MiviRaDeviceCache.latestRecord, checked with equals. A selected record that differs from
        // the cached latest one is treated as not connected.
        if (currentDeviceRecord == null || latestRecord != currentDeviceRecord) {
            OtaHelper.logger.log(Log.INFO, "未连接设备, 不执行升级")
            return
        }

        val sn = currentDeviceRecord.device.sn
        val mac = currentDeviceRecord.device.mac
        startOtaWithPermission(sn!!, mac)
    }

    fun startOtaWithPermission(sn: String, mac: String) {
        // On API 23 and above, a device not yet exempt from battery optimization goes through the
        // request dialog first. The upgrade then opens from the launcher callback, or from the
        // catch block, not here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!BatteryOptimizationHelper.isIgnoringOptimizations(requireContext())) {
                requestIgnoreBatteryOptimization(sn, mac)
                return
            }
        }
        fragmentStarter.openFirmwareUpgrade(sn, mac)
    }

    fun deleteRecord() {
        DialogHelper.showDeleteWatchDialog(this, listener = object : ConfirmListener {
            override fun onConfirm(view: View, dialog: Dialog) {
                // The record is read when the user confirms, not when the dialog opens, so a
                // selection change in between deletes the newer record.
                val deviceRecord =
                    SdkCore.get().watchDataViewModel.currentDeviceRecord
                TAG.log(Log.DEBUG, "Device界面用户选择删除记录 : $deviceRecord")
                deviceRecord?.let {
                    deviceViewModel?.removeRecord(it)
                }
            }
        })
    }

    fun toggleNotifyMessage() {
        // Checks notification access for the app through NotificationHelper. This is separate from
        // the POST_NOTIFICATIONS runtime permission handled in checkNotificationPermission.
        if (NotificationHelper.isNotificationEnabled(requireContext())) {
            fragmentStarter.openMessageSync()
        } else {
            DialogHelper.showNotificationListenerDialog(this, listener = object : ConfirmListener {
                override fun onConfirm(view: View, dialog: Dialog) {
                    try {
                        val intent =
                            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                        // When the user comes back from settings, the callback registered in
                        // onViewCreated checks access again. Message sync opens only if access is
                        // now enabled.
                        notificationSettingLauncher.launch(intent)
                    } catch (e: Exception) {
                        TAG.log(Log.ERROR, "toggleNotifyMessage exception", e)
                    }
                }
            })
        }
    }

    /**
     * The lambda passes the explain-reason launcher to reason and the still-denied permissions to
     * deniedList. These go into one dialog together with the caller's text and button labels.
     */
    private fun explainReconnectPermission(
        reason: PermissionMediator.ChainTaskLauncher,
        permissionText: String,
        leftText: String,
        rightText: String,
        deniedList: MutableList<String>
    ) {
        LogFactory.tag("Permission").log(Log.DEBUG, "重连设备 onExplainRequestReason : $deniedList")
        reason.runWithDialog(
            PermissionDialogParams(
                requireContext(),
                deniedList,
                permissionText,
                leftText,
                rightText,
                -1,
                -1
            )
        )
    }

    /**
     * Note the parameter order. It differs from explainReconnectPermission, and the lambdas in
     * requestReconnectPermissions and showSchedule pass their arguments to match it.
     */
    private fun forwardReconnectToSettings(
        permissionText: String,
        leftText: String,
        rightText: String,
        reason: PermissionMediator.ChainDialogPresenter,
        deniedList: List<String>
    ) {
        LogFactory.tag("Permission").log(Log.DEBUG, "重连设备 onForwardToSettings : $deniedList")

        reason.showDialog(
            PermissionDialogParams(
                requireContext(),
                deniedList,
                permissionText,
                leftText,
                rightText,
                -1,
                -1
            )
        )
    }

    private fun explainNotificationPermission(
        reason: PermissionMediator.ChainTaskLauncher,
        leftText: String,
        rightText: String,
        deniedList: MutableList<String>
    ) {
        // Unlike the reconnect helper, this one loads its explanation text itself.
        val permissionText = getString(ResourceIds.notificationPermissionExplain)

        reason.runWithDialog(
            PermissionDialogParams(
                requireContext(),
                deniedList,
                permissionText,
                leftText,
                rightText,
                -1,
                -1
            )
        )
    }

    private fun forwardNotificationToSettings(
        leftText: String,
        rightText: String,
        reason: PermissionMediator.ChainDialogPresenter,
        deniedList: MutableList<String>
    ) {
        val notifyMessage = ResourceIds.notificationPermissionSettings
        // Builds the message by nesting formats: the settings entry name goes into the entry
        // format, and the result goes into the notification settings text.
        val desc = getString(notifyMessage, getString(ResourceIds.settingsEntryFormat, getString(ResourceIds.settingsEntryName)))

        reason.showDialog(
            PermissionDialogParams(
                requireContext(),
                deniedList,
                desc,
                leftText,
                rightText,
                -1,
                -1
            )
        )
    }

    private fun onNotificationPermissionResult(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
        Log.d("Permission", "消息同步 requestCallback : $allGranted : $grantedList : $deniedList")
        // Only a full grant moves on to toggleNotifyMessage. A partial or full denial is logged
        // and nothing else happens.
        if (allGranted) {
            toggleNotifyMessage()
        }
    }


    /**
     * This is a two-step gate. First the POST_NOTIFICATIONS runtime permission, through
     * PermissionManager. Then toggleNotifyMessage checks notification access and may send the user
     * to settings.
     */
    fun checkNotificationPermission() {
        val hasNotificationPermission = PermissionManager.hasNotificationPermission(requireContext())
        LogFactory.tag("Notification")
            .log(Log.DEBUG, "toggleNotifyMessagePreCheck -> hasNotificationPermission -> $hasNotificationPermission")
        if (hasNotificationPermission) {
            toggleNotifyMessage()
        } else {
            val leftText = getString(ResourceIds.permissionDialogLeft)
            val rightText = getString(ResourceIds.permissionDialogRight)

            PermissionManager.request(this@AbstractDevice)
                .permission(Manifest.permission.POST_NOTIFICATIONS)
                .rationale()
                .onExplain { m, list -> explainNotificationPermission(m, leftText, rightText, list) }
                .onForward { pc, list -> forwardNotificationToSettings(leftText, rightText, pc, list) }
                .onComplete { allGranted, grantedList, deniedList -> onNotificationPermissionResult(allGranted, grantedList, deniedList) }
        }
    }

    fun handleAction(type: DeviceAction) {
        val watchDataViewModel = SdkCore.get().watchDataViewModel
        // Every action outside allowedTypes needs a selected device. For example, Health with no
        // device selected shows a toast and returns, while GeoFence goes on to the hook and its
        // branch.
        if (type !in allowedTypes) {
            if (!watchDataViewModel.isCurrentDeviceSelected()) {
                ToastHelper.show(requireContext(), ResourceIds.deviceNotConnected)
                return
            }
        }

        if (isActionHandled(type)) {
            return
        }

        // Action types with no branch fall through to else and do nothing.
        when (type) {
            DeviceAction.Health -> fragmentStarter.openHealthSettings()
            DeviceAction.FindWatch -> startWatchFinder()
            DeviceAction.Alarm -> fragmentStarter.openAlarms()
            DeviceAction.Schedule -> showSchedule()
            DeviceAction.NotifyMessage -> checkNotificationPermission()
            DeviceAction.Stock -> {
                ContentActivity.z(
                    fragmentStarter.host.requireContext(),
                    StockFragment::class.java.canonicalName
                )
            }
            DeviceAction.FactoryRecovery -> resetToFactory()
            DeviceAction.BackgroundProtect -> openBackgroundProtect()
            DeviceAction.More -> fragmentStarter.openMoreSettings()
            DeviceAction.OTA -> startOta()
            DeviceAction.DeleteWatch -> deleteRecord()
            DeviceAction.Capture -> {
                val intent = Intent(requireContext(), CameraActivity::class.java)
                startActivity(intent)
            }
            DeviceAction.MapNavigation ->{
                ContentActivity.z(
                    fragmentStarter.host.requireContext(),
                    MapFragment::class.java.canonicalName
                )
            }
            DeviceAction.Wallet ->
                ContentActivity.z(
                    fragmentStarter.host.requireContext(),
                    RecordListFragment::class.java.canonicalName
                )
            DeviceAction.CardHolder ->
                ContentActivity.z(
                    fragmentStarter.host.requireContext(),
                    CardHolderFragment::class.java.canonicalName
                )
            DeviceAction.ChatAI -> {
                val intent = Intent(requireContext(),
                    ChatActivity::class.java)
                startActivity(intent)
            }
            DeviceAction.TranslateAI -> {
                val intent = Intent(requireContext(),
                    TranslateActivity::class.java)
                startActivity(intent)
            }
            DeviceAction.Contacts -> openCurrentDeviceSettings()
            DeviceAction.GeoFence -> {
                val deviceRecord = SdkCore.get().watchDataViewModel.currentDeviceRecord
                // sn can be null when no record is current. The bundle then holds a null value
                // under the key, and the fragment still opens.
                val sn: String? = deviceRecord?.device?.sn
                val bundle = Bundle().apply {
                    putString("key_geo_fence_sn", sn)
                }
                ContentActivity.A(
                    requireContext(),
                    GeoFenceFragment::class.java.canonicalName,
                    bundle
                )
            }
            else -> {}
        }
    }
}
