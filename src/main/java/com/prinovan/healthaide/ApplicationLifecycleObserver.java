/*
 * Keeps a Bluetooth device reconnected and watch data synced while the app is in the foreground,
 * driven by lifecycle callbacks. onStart marks the app as foreground, queues a reconnect attempt
 * and the first sync tick one second later, and starts a watch data read; onStop clears the flag
 * and removes both. The reconnect runnable and the sync message share one main-looper handler, so
 * cancelReconnect, used by onStartOTA and userStartReconnect, drops pending sync ticks as well as
 * retries. Each sync round is re-armed from its finish listener rather than at a fixed rate.
 */
package com.prinovan.healthaide;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.component.thread.ThreadManager;
import com.jieli.jl_rcsp.util.RcspUtil;

import unnamed.AppLog;
import unnamed.BluetoothConnector;
import unnamed.ConnectionState;
import unnamed.DeviceManager;
import unnamed.HandlerScheduler;
import unnamed.LifecycleDispatch;
import unnamed.LifecycleObserver;
import unnamed.LifecycleOwner;
import unnamed.Logging;
import unnamed.LoggerFactory;
import unnamed.ActionStateUtil;
import unnamed.RealTimeStateManager;
import unnamed.ReadWatchDataTask;
import unnamed.ScheduledSyncTask;
import unnamed.SyncFinishListener;
import unnamed.WatchDataReader;

public class ApplicationLifecycleObserver implements LifecycleObserver {
    private static final Logging.Logger logger = LoggerFactory.getLogger("ConnectManager");
    /**
     * Delays in milliseconds: a reconnect or first sync runs 1000 ms after its trigger, and a
     * retry runs 30000 ms after the previous attempt.
     */
    private static final int FIRST_RECONNECT_DELAY = 1000;
    private static final int RETRY_RECONNECT_DELAY = 30000;
    /**
     * Message code for a sync tick; it lets onStop and onFinish remove pending ticks without
     * touching the reconnect runnable.
     */
    private static final int MSG_SYNC_WATCH_DATA = 3645;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so sync rounds are spaced thirty minutes apart.
     */
    private static final int SYNC_WATCH_DATA_INTERVAL = 30 * 60 * 1000;

    /**
     * Written by onStart and onStop and read by connectRunnable, so a retry queued before the app
     * went to the background ends itself instead of rescheduling.
     */
    private volatile boolean isForeground;

    /**
     * A sync tick that finds a sync still running is queued again one interval later; otherwise
     * syncTaskFinishListener queues the next tick once the round finishes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SYNC_WATCH_DATA) {
                logger.log(Log.INFO, "定时读取手表数据 任务继续");
                if (!ConnectionState.getInstance().isSyncing()) {
                    // The sync itself runs on a ThreadManager worker, not on the main looper that
                    // delivered this tick.
                    ThreadManager.getInstance().postRunnable(scheduledSyncRealTimeDataTask::start);
                } else {
                    HandlerScheduler.instance.sendMessageDelayed(handler, MSG_SYNC_WATCH_DATA,
                            SYNC_WATCH_DATA_INTERVAL);
                }
            }
            // Returning false lets Handler.handleMessage run too; a plain Handler does nothing
            // there.
            return false;
        }
    });
    /**
     * Each early return below ends the retry chain, while scanning or an ongoing connection only
     * defers it by RETRY_RECONNECT_DELAY; for example, a disconnect during scanning first runs
     * after 1 s, then every 30 s until scanning stops.
     */
    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isForeground) {
                logger.log(Log.DEBUG, "APP不在前台, 不执行重连");
                return;
            }
            if (!BluetoothUtil.isBluetoothEnable()) {
                logger.log(Log.DEBUG, "蓝牙未打开, 不执行重连");
                return;
            }
            if (ConnectionState.getInstance().isInOta() ||
                    DeviceManager.getInstance().isOperating()) {
                logger.log(Log.DEBUG, "APP在OTA升级界面, 不执行重连");
                return;
            }
            if (DeviceManager.getInstance().getConnectedDevice().isConnected()) {
                logger.log(Log.DEBUG, "已有设备连接, 不执行重连");
                return;
            }
            if (ConnectionState.getInstance().isScanning()) {
                logger.log(Log.DEBUG, "APP在扫描连接界面, 不执行重连, 稍后重试");
                HandlerScheduler.instance.postRunnable(handler, this, RETRY_RECONNECT_DELAY);
                return;
            }
            if (BluetoothConnector.getInstance().getState().isConnecting()) {
                logger.log(Log.DEBUG, "当前有设备正在连接, 不执行重连, 稍后重试");
                HandlerScheduler.instance.postRunnable(handler, this, RETRY_RECONNECT_DELAY);
                return;
            }
            // An empty or null value stops retries entirely, since there is no device to reconnect
            // to.
            String lastConnectedMac = HealthApplication.f().e();
            if (TextUtils.isEmpty(lastConnectedMac)) {
                logger.log(Log.DEBUG, "没有最后一次连接设备的记录");
                return;
            }
            BluetoothDevice device = RcspUtil.getRemoteDevice(lastConnectedMac);
            if (device == null) {
                logger.log(Log.DEBUG, "没有找到 mac=" + lastConnectedMac + " 对应的BluetoothDevice");
                return;
            }
            logger.log(Log.DEBUG, "尝试重连 : " + device);
            // Whether or not this call succeeds, the runnable queues itself again; once a device
            // is connected, the next run stops at the connected check.
            boolean success = BluetoothConnector.getInstance().connect(device);
            logger.log(Log.DEBUG, "尝试重连 : " + success);

            //固定间隔尝试重连
            HandlerScheduler.instance.postRunnable(handler, this, RETRY_RECONNECT_DELAY);
        }
    };
    /**
     * Runs when a sync round ends and arms the next tick.
     */
    private final SyncFinishListener syncTaskFinishListener = new SyncFinishListener() {
        @Override
        public void onFinish() {
            AppLog.instance.log(Log.INFO, "定时读取手表数据 任务完成, 定时下一轮");
            //定时下一轮
            handler.removeMessages(MSG_SYNC_WATCH_DATA);
            // Any pending tick is removed first so that only one stays queued, for example a tick
            // that handleMessage re-queued while this round was still running.
            HandlerScheduler.instance.sendMessageDelayed(handler, MSG_SYNC_WATCH_DATA,
                    SYNC_WATCH_DATA_INTERVAL);
        }
    };
    /**
     * Must follow syncTaskFinishListener, whose value it receives at construction.
     */
    private final ScheduledSyncTask scheduledSyncRealTimeDataTask = new ScheduledSyncTask(syncTaskFinishListener);

    /**
     * Clears every pending runnable and message on the shared handler, which stops both reconnect
     * retries and queued sync ticks.
     */
    public void cancelReconnect() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isForeground() {
        return isForeground;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        LifecycleDispatch.onCreate(this, owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        LifecycleDispatch.onDestroy(this, owner);
    }

    /**
     * Starts a retry chain one second after a disconnect; connectRunnable checks foreground,
     * Bluetooth and OTA state before connecting.
     */
    public void onDeviceDisconnected() {
        logger.log(Log.DEBUG, "设备断开连接, 开启重试");
        //尝试重连
        HandlerScheduler.instance.postRunnable(handler, connectRunnable, FIRST_RECONNECT_DELAY);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        LifecycleDispatch.onPause(this, owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        LifecycleDispatch.onResume(this, owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        //应用回到前台 启动定时获取手表数据任务
        logger.log(Log.DEBUG, "应用回到前台");
        // Set before the runnable is queued, so its foreground check passes when it runs.
        isForeground = true;
        // 开启定时重连任务和定时同步任务
        HandlerScheduler.instance.postRunnable(handler, connectRunnable, FIRST_RECONNECT_DELAY);
        // The first sync tick uses the short reconnect delay, not the thirty-minute interval.
        HandlerScheduler.instance.sendMessageDelayed(handler, MSG_SYNC_WATCH_DATA,
                FIRST_RECONNECT_DELAY);

        //在应用从后台回到前台时 更新运动状态数据
        ActionStateUtil.updateState("应用回到前台时更新运动状态", success -> {
            //获取手表数据
            WatchDataReader reader = WatchDataReader.getInstance();
            // Runs whatever the success value is, so watch data is read even if the state update
            // failed.
            reader.readWatchData(new ReadWatchDataTask(reader));
        });

        // Paired with stop in onStop.
        RealTimeStateManager.instance.start();
    }

    public void onStartOTA() {
        logger.log(Log.DEBUG, "进入OTA页面, 取消重试, 移除定时任务");
        // Cancelling here also removes queued sync ticks; they are queued again on the next
        // onStart.
        cancelReconnect();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        //应用不在前台 取消定时任务
        logger.log(Log.DEBUG, "应用退到后台");
        isForeground = false;
        // Removes queued sync ticks and reconnect retries; work already running on other threads
        // is not stopped here.
        handler.removeMessages(MSG_SYNC_WATCH_DATA);
        handler.removeCallbacks(connectRunnable);
        RealTimeStateManager.instance.stop();
    }

    public void userStartReconnect() {
        logger.log(Log.DEBUG, "用户执行连接操作时, 取消重试, 移除定时任务");
        cancelReconnect();
    }
}
