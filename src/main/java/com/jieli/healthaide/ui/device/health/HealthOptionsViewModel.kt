/*
 * Bridges the watch's health settings to the UI: it registers a connection callback and an RCSP
 * event listener on the health operator, plus sedentary and drink-water command receivers, and
 * turns their events into LiveData. Reads go out through requestHealthSettingInfo and come back to
 * observers only through rcspEventListener into healthSettingLiveData. Writes go through
 * configHealthSettings, whose ConfigCallback re-reads the written setting after success. Sedentary
 * and drink-water reminders take a separate custom-command path that also stores them through the
 * app data view model. Everything registered in init is unregistered in onCleared, so the two
 * blocks must stay paired.
 */
package com.jieli.healthaide.ui.device.health

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.component.utils.HandlerManager
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.jieli.jl_rcsp.model.device.health.IHealthSettingToAttr
import com.jieli.jl_rcsp.model.device.health.UserInfo
import com.mivira.sdk.App
import com.mivira.sdk.bean.connect.AppConnectionData
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.ConnectState
import unnamed.CustomCmdDispatcher
import unnamed.CustomCommandSender
import unnamed.DrinkWaterCommand
import unnamed.HealthApplication
import unnamed.Logger
import unnamed.ResourceIds
import unnamed.SedentaryCommand
import unnamed.ToastHelper
import unnamed.WatchConnectionCallback
import unnamed.WatchManager

class HealthOptionsViewModel : ViewModel() {

    companion object {
        val tag = Logger.tag("HealthOptions")
    }

    private val connectionManager = WatchManager.getInstance()

    /**
     * All device access goes through this operator: connectedDevice, rcspOp for listeners and
     * cached device info, and the read and write calls.
     */
    private val healthOp = HealthOpImpl(connectionManager)

    /**
     * Kept private and handed out as LiveData by observeHealthSettingInfo; it is filled either
     * from the cached device info or by rcspEventListener.
     */
    private val healthSettingLiveData = MutableLiveData<HealthSettingInfo>()

    val connectionLiveData = MutableLiveData<AppConnectionData>()

    val sedentaryLiveData = MutableLiveData<HealthSettingValue>()

    val drinkWaterLiveData = MutableLiveData<HealthSettingValue>()

    private val connectionCallback: WatchConnectionCallback

    private val rcspEventListener: OnRcspEventListener

    private val sedentaryCallback: SedentaryCommand

    private val drinkWaterCallback: DrinkWaterCommand

    init {
        connectionCallback = object : WatchConnectionCallback() {
            override fun onAppConnectionChanged(
                device: BluetoothDevice,
                appConnection: ConnectState
            ) {
                // Each app-level connection change is republished as a pair of device and state
                // for observers.
                connectionLiveData.value = AppConnectionData(device, appConnection)
            }

            override fun onSwitchConnectedDevice(device: BluetoothDevice?) {
                // When the active device changes, the settings are re-read with the 0xFFF options
                // mask rather than a single bit.
                requestHealthSettingInfo(0xFFF)
            }
        }

        rcspEventListener = object : OnRcspEventListener() {

            override fun onHealthSettingChange(
                device: BluetoothDevice?,
                healthSettingInfo: HealthSettingInfo?
            ) {
                super.onHealthSettingChange(device, healthSettingInfo)
                // Events missing either the device or the info are dropped, so this path never
                // pushes null into the LiveData.
                if (device != null && healthSettingInfo != null) {
                    tag.log(Log.ERROR, "onHealthSettingChange : $device : $healthSettingInfo")
                    // postValue is used because LiveData allows it from any thread, unlike
                    // assigning value.
                    healthSettingLiveData.postValue(healthSettingInfo)
                }
            }
        }

        sedentaryCallback = object : SedentaryCommand() {
            override fun notifyStatus(
                device: BluetoothDevice,
                value: HealthSettingValue
            ) {
                // A status reported through the sedentary receiver replaces whatever the LiveData
                // held, including a value set by saveSedentarySettings.
                sedentaryLiveData.value = value
            }
        }
        drinkWaterCallback = object : DrinkWaterCommand() {
            override fun notifyStatus(device: BluetoothDevice, value: HealthSettingValue) {
                drinkWaterLiveData.value = value
            }
        }

        // Listeners are attached to the same rcspOp instance that onCleared detaches them from.
        healthOp.rcspOp.let {
            it.registerOnRcspCallback(connectionCallback)
            it.registerOnRcspEventListener(rcspEventListener)
        }

        CustomCmdDispatcher.registerReceiver(sedentaryCallback)
        CustomCmdDispatcher.registerReceiver(drinkWaterCallback)
    }

    fun getDeviceHealthSettingInfo(): HealthSettingInfo? {
        val info = healthOp.rcspOp.deviceInfo
        // Returns null both when no device info is cached yet and when it holds no health
        // settings.
        return info?.healthSettingInfo
    }

    fun getHealthSettingInfo() = getDeviceHealthSettingInfo()

    /** Sends the user's height, weight and birthday to the watch as its user-info health setting. */
    fun syncUserInfo(userInfo: UserInfo) = configHealthSettings(userInfo, null)

    fun observeHealthSettingInfo(): LiveData<HealthSettingInfo> {
        // Only the first call seeds the LiveData from the cached device info; if that cache is
        // empty the value stays null and the next call tries again.
        if (healthSettingLiveData.value == null) {
            val info = getDeviceHealthSettingInfo()
            tag.log(Log.ERROR, "HealthSettingViewModel.healthSettingInfo = $info")
            healthSettingLiveData.value = info
        }
        return healthSettingLiveData
    }

    fun queryDrinkWaterReminder() {
        val command = DrinkWaterCommand.buildQuery()
        // No callback is passed; drinkWaterLiveData changes only when drinkWaterCallback gets a
        // status or saveDrinkWaterSettings runs.
        CustomCommandSender.sendCommand("查询喝水提醒", command)
    }

    fun querySedentaryReminder() {
        val command = SedentaryCommand.buildQuery()
        CustomCommandSender.sendCommand("查询久坐提醒", command)
    }

    fun requestHealthSettingInfo(options: Int) {
        tag.log(Log.ERROR, "requestHealthSettingInfo")
        // With no connected device this does nothing. No callback is passed, so new values reach
        // observers only through rcspEventListener.
        healthOp.connectedDevice?.let { healthOp.readHealthSettings(it, options, null) }
    }

    fun saveDrinkWaterSettings(value: HealthSettingValue) {
        // The value is stored locally first, then sent as a setting command built from its status,
        // start, end and period.
        App.getInstance().appDataViewModel.saveDrinkWater(value)
        val command = DrinkWaterCommand.buildSetting(
            value.status,
            value.startHour, value.startMin,
            value.endHour, value.endMin, value.period
        )
        CustomCommandSender.sendCommand("设置喝水提醒", command)
        // The LiveData is updated right after sending, without waiting for the watch to confirm.
        drinkWaterLiveData.value = value
    }

    fun saveSedentarySettings(value: HealthSettingValue) {
        App.getInstance().appDataViewModel.saveSedentary(value)
        val command = SedentaryCommand.buildSetting(
            value.status,
            value.startHour, value.startMin,
            value.endHour, value.endMin, value.period
        )
        CustomCommandSender.sendCommand("设置久坐提醒", command)
        sedentaryLiveData.value = value
    }

    fun configHealthSettings(attr: IHealthSettingToAttr, callback: OperatCallback?) {
        // If nothing is connected it returns before the callback is wrapped, so the caller's
        // callback is never invoked.
        val device = healthOp.connectedDevice ?: return
        healthOp.configHealthSettings(device, attr, ConfigCallback(callback, attr, this))
    }

    /**
     * Unregisters exactly the four listeners added in init, from the same operator and dispatcher.
     */
    override fun onCleared() {
        super.onCleared()
        healthOp.rcspOp.let {
            it.unregisterOnRcspCallback(connectionCallback)
            it.unregisterOnRcspEventListener(rcspEventListener)
        }
        CustomCmdDispatcher.unregisterReceiver(sedentaryCallback)
        CustomCmdDispatcher.unregisterReceiver(drinkWaterCallback)
    }

    /**
     * Wraps the caller's callback for one write, keeping the written attr and the view model so a
     * success can trigger a re-read.
     */
    class ConfigCallback(
        private val callback: OperatCallback?,
        private val attr: IHealthSettingToAttr,
        private val viewModel: HealthOptionsViewModel
    ) : OnOperationCallback<Boolean> {

        companion object {
            // Re-reads the setting that was just written, using its attribute type as the mask bit
            fun applyHealthSettingAttr(
                attr: IHealthSettingToAttr,
                viewModel: HealthOptionsViewModel
            ) {
                val bean = attr.toAttr() ?: return
                // For example, an attr of type 3 requests options 1 shl 3 = 8, reading back only
                // that setting; an attr that yields null skips the re-read.
                viewModel.requestHealthSettingInfo(1 shl bean.type)
            }
        }

        override fun onSuccess(t: Boolean?) {
            callback?.onSuccess()
            // The caller hears success first; the re-read is posted to the main handler 20 ms
            // later.
            HandlerManager.getInstance().mainHandler.postDelayed(
                { applyHealthSettingAttr(attr, viewModel) }, 20
            )
        }

        override fun onFailed(error: BaseError?) {
            // On failure a toast is shown and the caller gets the error code, or -1 when the error
            // itself is null.
            ToastHelper.showToast(HealthApplication.getInstance().application, ResourceIds.text_config_failed)
            callback?.onError(error?.code ?: -1)
        }
    }


}
