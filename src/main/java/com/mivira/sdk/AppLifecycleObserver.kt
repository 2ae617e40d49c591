/*
 * Drives two timers on one main-looper Handler from the process foreground/background lifecycle: a
 * reconnect loop to the last connected watch and a periodic real-time data sync. onStart schedules
 * both 3 s out; the sync task, when finished, schedules the next round 30 minutes later only while
 * still in the foreground. onStop removes only sync messages, so the reconnect loop keeps running
 * in the background. cancelReconnect clears every pending callback and message on the handler,
 * sync included, while Bluetooth turning on or a disconnect restarts the reconnect loop.
 */
package com.mivira.sdk

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.component.thread.ThreadManager
import com.jieli.jl_rcsp.util.RcspUtil
import unnamed.AppTracker
import unnamed.BluetoothManager
import unnamed.CommandDispatcher
import unnamed.DispatchRunnable
import unnamed.FinishListener
import unnamed.LogFactory
import unnamed.LoginStateHolder
import unnamed.MessageTimer
import unnamed.MiviRaDeviceCache
import unnamed.MiviRaWatchManager
import unnamed.OtaManager
import unnamed.RealTimeDataSyncTask

/**
 * App前后台观察者
 * Drives BT reconnect loop and scheduled real-time data sync task.
 */
class AppLifecycleObserver : DefaultLifecycleObserver {

    private val logger = LogFactory.tag("AppLifecycleObserver")

    /** App是否在前台 */
    @Volatile
    var isForeground: Boolean = false
        private set

    /** 蓝牙连接任务Handler */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == MSG_SYNC_WATCH_DATA) {
            // 定时读取手表数据
            logger.log(Log.INFO, "定时读取手表数据 任务继续")
            // If a sync is already running, no second one is started; the check is simply repeated
            // one interval later.
            if (!MiviRaWatchManager.isDataSyncing) {
                // The task is started on a ThreadManager thread, not on the main looper.
                ThreadManager.getInstance().postRunnable {
                    scheduledSyncRealTimeDataTask.start()
                }
            } else {
                MessageTimer.sendMessageDelayed(msg.target, MSG_SYNC_WATCH_DATA, SYNC_WATCH_DATA_INTERVAL)
            }
        }
        // Returning false leaves the message unhandled, so the Handler's own handleMessage also
        // runs.
        false
    }

    /** 定时读取实时数据任务的完成监听 */
    private val syncTaskFinishListener: FinishListener = FinishListener {
        // 定时读取手表数据
        LogFactory.tag("SyncTask/定时任务").log(Log.INFO, "定时读取手表数据 任务完成, 定时下一轮")
        // In the background the chain ends here and only the next onStart begins it again.
        if (isForeground) {
            MessageTimer.sendMessageDelayed(handler, MSG_SYNC_WATCH_DATA, SYNC_WATCH_DATA_INTERVAL)
        }
    }

    /**
     * Declared after syncTaskFinishListener because property initializers run top to bottom;
     * reversed, the task would get an unset listener.
     */
    private val scheduledSyncRealTimeDataTask = RealTimeDataSyncTask(syncTaskFinishListener)

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        logger.log(Log.DEBUG, "应用回到前台")
        isForeground = true
        handler.apply {
            MessageTimer.postDelayed(this, connectRunnable, FIRST_RECONNECT_DELAY)
            MessageTimer.sendMessageDelayed(this, MSG_SYNC_WATCH_DATA, FIRST_RECONNECT_DELAY)
        }

        LoginStateHolder.execute("应用回到前台时更新运动状态") {
            CommandDispatcher.dispatch(DispatchRunnable(CommandDispatcher))
        }
        AppTracker.onAppForeground()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

        logger.log(Log.DEBUG, "应用退到后台")
        isForeground = false
        // The reconnect runnable is not removed here.
        handler.removeMessages(MSG_SYNC_WATCH_DATA)
        AppTracker.onAppBackground()
    }

    /** 用户执行连接操作时调用 */
    fun userStartReconnect() {
        // 取消当前所有的连接重试相关的任务
        logger.log(Log.DEBUG, "用户执行连接操作时, 取消重试, 移除定时任务")
        // This also removes pending sync messages, since cancelReconnect clears the whole handler.
        cancelReconnect()
    }

    /** 蓝牙打开时，设置第一轮重连任务延时为3秒 */
    fun onBtOpen() {
        logger.log(Log.DEBUG, "蓝牙打开, 触发重连")
        MessageTimer.postDelayed(handler, connectRunnable, FIRST_RECONNECT_DELAY)
    }

    /** 设备断开连接时，设置第一轮重连任务延时为3秒 */
    fun onDeviceDisconnected() {
        logger.log(Log.DEBUG, "设备断开连接, 开启重试")
        MessageTimer.postDelayed(handler, connectRunnable, FIRST_RECONNECT_DELAY)
    }

    /** 进入OTA界面时，取消重试 */
    fun onStartOTA() {
        logger.log(Log.DEBUG, "进入OTA页面, 取消重试, 移除定时任务")
        cancelReconnect()
    }

    /** 取消重连 */
    fun cancelReconnect() {
        // A null token matches every callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /** 执行重连任务 */
    private var connectRunnable: Runnable = object : Runnable {
        // The checks run in order: Bluetooth off, OTA, an already connected device, no saved MAC
        // or an unresolved device end the loop; the scan page or a connection in progress retry 30
        // s later.
        override fun run() {
            // 没有连接的设置, 才触发扫描连接
            if (!BluetoothUtil.isBluetoothEnable()) {
                logger.log(Log.DEBUG, "蓝牙未打开, 不执行重连")
                return
            }
            if (MiviRaWatchManager.isInOtaPage || OtaManager.getInstance().isOtaRunning()) {
                logger.log(Log.DEBUG, "APP在OTA升级界面, 不执行重连")
                return
            }
            if (MiviRaDeviceCache.connectedDevice != null) {
                logger.log(Log.DEBUG, "已有设备连接, 不执行重连")
                return
            }
            if (MiviRaWatchManager.isInScanPage) {
                logger.log(Log.DEBUG, "APP在扫描连接界面, 不执行重连, 稍后重试")
                MessageTimer.postDelayed(handler, this, RETRY_RECONNECT_DELAY)
                return
            }
            if (BluetoothManager.getInstance().getConnectionState().isConnecting()) {
                logger.log(Log.DEBUG, "当前有设备正在连接, 不执行重连, 稍后重试")
                MessageTimer.postDelayed(handler, this, RETRY_RECONNECT_DELAY)
                return
            }
            val lastDevice = SdkCore.getSharedInstance().appDataViewModel
                .getLatestConnectedMac()
            if (lastDevice.isEmpty()) {
                logger.log(Log.DEBUG, "没有最后一次连接设备的记录")
                return
            }
            val device = RcspUtil.getRemoteDevice(lastDevice)
            if (null == device) {
                logger.log(Log.DEBUG, "没有找到 mac=$lastDevice 对应的BluetoothDevice")
                return
            }
            logger.log(Log.DEBUG, "尝试重连 : $device")
            val reconnectRet = BluetoothManager.getInstance().connectDevice(device)
            logger.log(Log.DEBUG, "尝试重连 : $reconnectRet")
            // Retries every 30 s until a run finds connectedDevice set and stops.
            MessageTimer.postDelayed(handler, this, RETRY_RECONNECT_DELAY)
        }
    }

    companion object {
        /** 第一次执行重连延时时间3秒 */
        private const val FIRST_RECONNECT_DELAY = 3000L

        /** 重试重连延时时间30秒 */
        private const val RETRY_RECONNECT_DELAY = 30000L

        private const val MSG_SYNC_WATCH_DATA = 0x0E3D

        /**
         * 30 × 60 × 1000 = 1,800,000 ms, that is 30 minutes.
         */
        private const val SYNC_WATCH_DATA_INTERVAL = 30 * 60 * 1000L // 定时读取手表数据的时间间隔
    }
}
