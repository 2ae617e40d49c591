/*
 * Abstract base fragment that shows the device record list and the watch face list, and turns
 * clicks and connection changes into SDK and view-model calls. Page swipes and item clicks read
 * records from `adapter` and compare them with `SdkCore`'s current record by serial number, then
 * select, reconnect or open the device. Once the view exists, `onViewCreated` binds observers on
 * the device view model, the watch face view model, the device cache, health data and the unit
 * setting, all tied to `viewLifecycleOwner`. Connection updates change the record's status in
 * place, refresh its row and show or dismiss the single shared `reconnectDialog`. Subclasses react
 * through the open hooks `onConnectedRecordChanged`, `onRecordChanged` and `onStepDataUpdated`.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.mivira.fit.bean.watch.WatchFaceComparator
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.ui.entity.Battery
import com.mivira.sdk.bean.ui.entity.StepEntity
import java.util.Locale

/**
 * 公共设备界面, 展示已连接设备的数据, 表盘
 */
abstract class DeviceFragment : AbstractDevice() {

    var adapter: DeviceRecordAdapter2? = null
    var watchFaceAdapter: WatchFaceListAdapter<out BaseViewHolder2>? = null
    var emptyView: View? = null
    private var reconnectDialog: ReconnectDialog? = null

    /**
     * On page selection, the record at that page is compared with the SDK's current record by
     * `device.sn`, and `selectRecord` runs only when they differ.
     */
    val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            adapter?.let { adapter ->
                val item = adapter.getItemOrNull(position) as? MiviRaDeviceRecord
                val selectedRecord = SdkCore.instance
                    .healthViewModel
                    .currentDeviceRecord
                var changed = false
                // `changed` stays false when both are null, and is true when exactly one is null
                // or the serial numbers differ. For example, current sn "A" and page sn "B" gives
                // true, and `selectRecord` may then be called with a null item.
                if (selectedRecord != null || item != null) {
                    changed =
                        !(selectedRecord != null && item != null && selectedRecord.device.sn == item.device.sn)
                }
                TAG.log(priority = Log.DEBUG, message = "连接记录选中 : $position : $item, changed ? $changed")
                if (changed) {
                    selectRecord(item)
                }
            }
        }
    }

    // 连接记录点击
    val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // An out-of-range position that throws, or an item that is not a `MiviRaDeviceRecord`,
            // both end in an early return.
            val record = try {
                this@DeviceFragment.adapter?.getItem(position) as? MiviRaDeviceRecord
            } catch (e: Exception) {
                null
            } ?: return
            TAG.log(priority = Log.DEBUG, message = "itemClick : $record")
            fragmentStarter.start(record)
        }
    }

    // 连接记录子项点击, 按连接状态重连或进入设备
    val itemChildClickListener = object : OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val record = try {
                this@DeviceFragment.adapter?.getItem(position) as? MiviRaDeviceRecord
            } catch (e: Exception) {
                null
            } ?: return
            TAG.log(priority = Log.DEBUG, message = "childClick : $record")
            val status = record.status
            val mac = record.device.mac
            // A disconnected record goes through the permission request before any reconnect, a
            // connecting one only brings the dialog back, and any other status opens the device
            // page.
            when (status) {
                ConnectionStatus.Disconnected -> {
                    TAG.log(Log.DEBUG, "触发重连的设备是 : mac = $mac")
                    requestReconnectPermissions(record)
                }

                ConnectionStatus.Connecting -> {
                    TAG.log(Log.DEBUG, "正在执行连接 : mac = $mac")
                    showReconnectDialog()
                }

                else -> {
                    fragmentStarter.start(record)
                }
            }
        }
    }

    /**
     * Watch face clicks work only when the selected record is the same device, by serial number,
     * as the cache's latest record, and the face has a `watchFile`.
     */
    val watchFaceListener = ItemClickListener<WatchFace> { watchFace ->
        if (watchFace == null) return@ItemClickListener
        val watchData = watchFace.watchFile ?: return@ItemClickListener

        val selectedRecord = SdkCore.instance.healthViewModel.currentDeviceRecord
        val latestRecord = MiviRaDeviceCache.instance.latestRecord
        if (latestRecord == null || selectedRecord == null || selectedRecord.device.sn != latestRecord.device.sn) {
            TAG.log(Log.DEBUG, "设备未连接, 点击功能不可用 : selected = $selectedRecord, connected = $latestRecord")
            return@ItemClickListener
        }

        // Only `localStatus` 2 sends the face to the device; 3 and every other value only log.
        when (watchFace.localStatus) {
            2 -> {
                // 可安装
                faceSender.send(selectedRecord, watchFace, watchData)
            }

            3 -> {
                TAG.log(Log.DEBUG, "当前正在使用的就是这个表盘, 不用操作")
            }

            else -> {
                TAG.log(Log.DEBUG, "安装新表盘, 忽略此操作")
            }
        }
    }

    /**
     * Returns true only from the connected branch. A disconnected record starts a reconnect but
     * still returns false, as does the case with no selection.
     */
    open fun onPullRefresh(): Boolean {
        TAG.log(Log.DEBUG, "Device界面手动刷新数据")
        val selectedRecord = SdkCore.instance.healthViewModel.currentDeviceRecord
        if (selectedRecord == null) {
            TAG.log(Log.DEBUG, "Refresh无选中设备, 结束")
            return false
        }
        when (selectedRecord.status) {
            ConnectionStatus.Connected -> {
                TAG.log(Log.DEBUG, "设备页面下拉刷新")

                Tracker.track()

                // 表盘数据
                watchFaceViewModel?.refresh("设备页面下拉刷新")

                val mac = selectedRecord.device.mac
                // The device manager refresh runs only when `BluetoothUtil` yields a remote device
                // for the record's MAC.
                val remoteDevice = BluetoothUtil.getRemoteDevice(requireContext(), mac)
                if (remoteDevice != null) {
                    MiviRaDeviceManager.deviceManager.refresh("设备页面下拉刷新")
                }
                return true
            }

            ConnectionStatus.Disconnected -> {
                deviceViewModel?.reconnect(
                    selectedRecord
                )
            }

            else -> {
                // Do nothing
            }
        }
        return false
    }

    fun observeWatchFaceRepo(viewModel: WatchFaceViewModel) {
        // The repo's `localList` is sorted in place. The connection check reads `recordLiveData`
        // at the moment of this emission, so a later connection change alone does not rerun this
        // block.
        viewModel.repoLiveData.observe(viewLifecycleOwner) { data ->
            if (data == null) return@observe
            val list = data.localList
            list.sortWith(WatchFaceComparator())

            // 检查当前连接的设备
            val currDevice = viewModel.recordLiveData.value
            val boolean = currDevice?.status == ConnectionStatus.Connected
            updateWatchFaceList(boolean, list)
        }
    }

    fun updateWatchFaceList(isConnected: Boolean, watchList: List<WatchFace>) {
        if (isDetached || !isAdded) return
        // `emptyView` is made visible only when the device is connected and the list has items;
        // otherwise it is INVISIBLE and keeps its layout space.
        emptyView?.visibility = if (isConnected && watchList.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        watchFaceAdapter?.setWatchList(watchList)
    }

    /**
     * 关闭ViewPager2内部RecyclerView的change动画
     * */
    fun disableItemAnimator(viewPager2: ViewPager2) {
        // Assumes the pager's first child is its inner RecyclerView; if the casts fail, the safe
        // calls make this a no-op.
        try {
            ((viewPager2.getChildAt(0) as? RecyclerView)?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listener is cleared before dismissing so the dialog can no longer call back. The field
     * is reset, so the next show builds a fresh instance.
     */
    fun dismissReconnectDialog() {
        if (isDetached || !isAdded) return
        reconnectDialog?.let { dialog ->
            dialog.setListener(null)
            if (dialog.isShow) {
                dialog.dismiss()
            }
        }
        reconnectDialog = null
    }

    fun showReconnectDialog() {
        if (isDetached || !isAdded) return
        // Reuses the existing dialog when there is one, and the `isShow` check keeps repeated
        // Connecting events from showing it twice.
        val dialog = (reconnectDialog ?: ReconnectDialog.newInstance(false)).also {
            reconnectDialog = it
        }
        dialog.setListener(reconnectListener)
        if (!dialog.isShow) {
            dialog.show(
                childFragmentManager,
                LoadingDialog::class.java.simpleName
            )
        }
    }

    /**
     * 取消重连的回调
     */
    private val reconnectListener = object : ReconnectDialog.Listener {
        // Cancelling asks the view model to stop reconnecting, then dismisses and forgets the
        // dialog.
        override fun onCancel() {
            Logger2.tag("Reconnect").log(Log.DEBUG, message = "取消重连.clicked")
            deviceViewModel?.cancelReconnect()
            dismissReconnectDialog()
        }
    }

    fun observeViewModel(viewModel: BaseViewModel) {
        viewModel.messageLiveData.observe(viewLifecycleOwner) { message ->
            handleViewModelMessage(viewModel, message)
        }
        viewModel.connectionLiveData.observe(viewLifecycleOwner) { connectState ->
            handleConnectionState(connectState)
        }
        // `!!` throws if this LiveData ever emits null.
        viewModel.changedRecordLiveData.observe(viewLifecycleOwner) { update ->
            handleChangedRecord(update!!)
        }
        viewModel.connectResultLiveData.observe(viewLifecycleOwner) { event ->
            handleConnectResult(this, event)
        }
    }

    private fun handleViewModelMessage(
        viewModel: BaseViewModel,
        message: DeviceMessage?
    ) {
        if (message == null) return

        // The `when` covers every `DeviceMessage` case. Busy inserts the busy text into a format
        // string, and Failure inserts the message and the code as text.
        val msg: String = when (message) {
            DeviceMessage.Idle -> {
                getString(StringRes.device_message_idle)
            }

            DeviceMessage.Busy -> {
                val busyText = getString(StringRes.device_busy)
                getString(StringRes.device_busy_format, busyText)
            }

            is DeviceMessage.Failure -> {
                val code = message.code
                val msg1 = message.message
                getString(StringRes.device_failure_format, msg1, code.toString())
            }
        }
        DialogHelper.showMessage(this, msg)
        // Resetting to null stops LiveData from re-delivering the same message to a new observer,
        // and the null check above skips it.
        viewModel.messageLiveData.value = null
    }

    /**
     * 连接状态变化, 更新记录状态和重连弹窗
     */
    private fun handleConnectionState(connectState: DeviceConnection?) {
        if (connectState == null) return
        val adapter = this@DeviceFragment.adapter ?: return

        val connectStatus = connectState.status
        val record = connectState.record ?: return
        // OK maps to Connected, Connecting to Connecting, and every other state to Disconnected.
        val status = when (connectStatus) {
            ConnectState.Connecting -> {
                ConnectionStatus.Connecting
            }

            ConnectState.OK -> {
                ConnectionStatus.Connected
            }

            else -> {
                ConnectionStatus.Disconnected
            }
        }
        // The record object is mutated in place, so the row refresh below shows the new status.
        // The bounds check skips records the adapter does not contain.
        record.status = status
        // refresh record
        val itemPosition = adapter.getItemPosition(record)
        if (itemPosition >= 0 && itemPosition < adapter.itemCount) {
            adapter.notifyItemChanged(itemPosition)
        }

        // handle dialog
        if (connectState is DeviceConnection.Connecting) {
            showReconnectDialog()
        } else {
            dismissReconnectDialog()

            // Toast
            if (connectState is DeviceConnection.Connected) {
                Navigator.showToast(
                    requireContext(),
                    StringRes.device_connected
                )
            } else if (connectState is DeviceConnection.Disconnected) {
                val text = DisconnectMessageFormatter.format(requireContext(), connectState)
                Navigator.showToastText(
                    requireContext(),
                    text
                )
            }
        }
    }

    // changeRecordLD 发生变化
    private fun handleChangedRecord(update: DeviceEvent) {
        TAG.log(Log.DEBUG, "当前状态发生变化的设备 changedRecordLD = $update")
        // `onRecordChanged` is called for every firmware event, but the blocking dialog appears
        // only when an update is available and `mustFlag` is set.
        if (update is DeviceEvent.FirmwareVersion) {
            val record = update.record
            val mustUpdate = update.mustFlag
            val updateAvailable = isFirmwareUpdateAvailable(record)
            onRecordChanged(record)
            if (updateAvailable && mustUpdate) {
                // The dialog's action closes the reconnect dialog and this dialog, then starts
                // OTA.
                DialogHelper.showCustomDialog(this) { view, dialog ->
                    dismissAndRefresh(
                        this,
                        view,
                        dialog
                    )
                }
            }
        } else if (update is DeviceEvent.Battery) {
            refreshRecordItem(update.record)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view models are nullable, so their observers are bound only when they exist. All
        // observers use `viewLifecycleOwner`, so they must not be bound before the view is
        // created.
        deviceViewModel?.let { observeViewModel(it) }
        watchFaceViewModel?.let { observeWatchFaceRepo(it) }
        observeLiveData()
    }

    fun observeLiveData() {
        // 监听连接状态
        MiviRaDeviceCache.instance.recordLiveData.observe(viewLifecycleOwner) { record ->
            handleConnectedRecordChange(this, record)
        }

        val sdk = SdkCore.instance
        val vm = sdk.healthViewModel
        vm.batteryLiveDataProperty.observe(viewLifecycleOwner) { battery -> handleBatteryUpdate(this, battery) }
        vm.stepLiveDataProperty.observe(viewLifecycleOwner) { entity -> handleLiveStep(this, entity) }
        UnitConverterManager.instance.unitLiveData.observe(viewLifecycleOwner) { integer ->
            handleUnitChange(vm, this, integer)
        }
    }

    open fun onConnectedRecordChanged(record: MiviRaDeviceRecord) {
        // Default empty
    }

    open fun onRecordChanged(record: MiviRaDeviceRecord?) {
        // Default empty
    }

    /**
     * Selecting a record marks it Connecting and redraws its row before any connection result
     * arrives.
     */
    override fun onDeviceRecordSelected(record: MiviRaDeviceRecord) {
        super.onDeviceRecordSelected(record)
        record.status = ConnectionStatus.Connecting
        refreshRecordItem(record)
    }

    fun refreshRecordItem(record: MiviRaDeviceRecord?) {
        if (record == null) return
        try {
            val adapter = this@DeviceFragment.adapter ?: return
            // `getItemPosition` is not range-checked here. Any exception from the notify is caught
            // and logged with the record.
            adapter.getItemPosition(record).also {
                adapter.notifyItemChanged(it)
            }
        } catch (e: Exception) {
            TAG.log(Log.ERROR, "更新列表失败 : ${e.message} : $record")
        }
    }

    /**
     * A step count or energy value of zero or less is shown as "--".
     */
    open fun updateStepView(stepEntity: StepEntity) {
        val stepFlag = stepEntity.steps
        val stepStr =
            if (stepFlag <= 0) "--" else stepFlag.toString()
        val calFlag = stepEntity.heatQuantity
        val kcalStr =
            if (calFlag <= 0) "--" else calFlag.toString()
        val distanceFlag = stepEntity.distance
        // `!!` throws if the unit setting has no value yet.
        val unit =
            UnitConverterManager.instance.unitLiveData.value!!

        val unitRes = DistanceStrings.resId(DistanceUnit.KM, unit)
        val converter = UnitConverterFactory().getConverter(unit)
        // Distance is divided by 1000 and then passed through the unit converter, so 2500 becomes
        // 2.5 before conversion. The result is formatted to two decimals, so a converted 2.5
        // prints as "2.50"; zero or less prints as "--".
        val distanceStr = if (distanceFlag > 0) String.format(
            Locale.CHINA,
            "%.2f",
            converter.convert(distanceFlag / 1000.toDouble())
        ) else "--"
        val distanceUnit = getString(unitRes)
        Logger2.tag("HealthData").log(
            Log.DEBUG,
            "收到step数据 步数=$stepFlag=$stepStr, 能量=$calFlag=$kcalStr, 距离=$distanceFlag=$distanceStr $distanceUnit"
        )
        onStepDataUpdated(stepEntity, stepStr, kcalStr, distanceStr, distanceUnit)
    }

    open fun onStepDataUpdated(
        stepEntity: StepEntity,
        stepStr: String,
        kcalStr: String,
        distanceStr: String,
        distanceUnit: String
    ) {
        // Default empty
    }

    /**
     * Returns true only for the currently connected device (matched by sn) whose version is known
     * and lower than the server's. For example, a device version of 0 gives false, and device 5
     * with server 6 gives true.
     */
    open fun isFirmwareUpdateAvailable(record: MiviRaDeviceRecord?): Boolean {
        val latestRecord = MiviRaDeviceCache.instance.latestRecord
        if (latestRecord == null || record == null || latestRecord.device.sn != record.device.sn) return false
        val available = record.firmwareVersionCodeServer
        val device = record.device
        val deviceVersion = device.firmwareVersionCode
        return deviceVersion != 0 && available > deviceVersion
    }

    private fun dismissAndRefresh(
        fragment: DeviceFragment,
        view: View,
        dialog: DialogFragment
    ) {
        fragment.dismissReconnectDialog()
        dialog.dismiss()
        fragment.startOta()
    }

    private fun handleConnectedRecordChange(
        fragment: DeviceFragment,
        record: MiviRaDeviceRecord?,
    ) {
        TAG.log(Log.DEBUG, "当前连接的设备发生变化 connectedRecord = $record")
        fragment.refreshRecordItem(record)
    }

    private fun handleBatteryUpdate(
        fragment: DeviceFragment,
        battery: Battery?,
    ) {
        if (battery == null) return
        TAG.log(Log.DEBUG, "DeviceFragment收到电量更新 : ${battery}")
        fragment.refreshRecordItem(battery.record)
    }

    /**
     * Only a final Connected or Disconnected result closes the reconnect dialog. The
     * `onConnectedRecordChanged` hook fires only on Connected with a non-null record.
     */
    private fun handleConnectResult(
        fragment: DeviceFragment,
        event: ConnectionEvent?,
    ) {
        if (event == null) return

        val status = event.btConnection
        val record = event.record
        TAG.log(Log.INFO, "$status of $record")
        if (status == ConnectionStatus.Connected
            || status == ConnectionStatus.Disconnected
        ) {
            fragment.dismissReconnectDialog()
        }
        if (status == ConnectionStatus.Connected && record != null) {
            fragment.onConnectedRecordChanged(record)
        }
    }

    private fun handleLiveStep(
        fragment: DeviceFragment,
        entity: StepEntity?,
    ) {
        if (entity == null) return
        Logger2.tag("HealthData").log(Log.INFO, "stepLiveData.observe : $entity")
        fragment.updateStepView(entity)
    }

    /**
     * A unit switch re-renders the last step entity so the distance is shown in the new unit; the
     * new value itself is only logged, and nothing happens before any step data exists.
     */
    private fun handleUnitChange(
        healthViewModel: WatchDataViewModel,
        fragment: DeviceFragment,
        integer: Int?,
    ) {
        Logger2.tag("HealthData").log(Log.INFO, "进制切换 : $integer")
        val entity = healthViewModel.stepLiveDataProperty.value ?: return
        fragment.updateStepView(entity)
    }
}
