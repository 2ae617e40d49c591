/*
 * Receives device SDK callbacks and turns them into app effects: a throttled reboot toast plus a
 * view-model reset, device-removal forwarding, an alarm dialog, a sport-screen launch,
 * weather-sync rescheduling, progress forwarding and geofence notifications. Both alarm callbacks
 * use the fragment tag "alarm_notify": onAlarmCleared shows a dialog only when none is present,
 * onAlarmSet dismisses it, and the dialog's button stops the bell through onAlarmNotifyAction.
 * lastRingTime is the only mutable state, and only showThrottledToast uses it.
 */
package unnamed

import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jieli.component.ActivityManager
import com.jieli.component.utils.HandlerManager
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.mivira.fit.geo.GeofencingActivity
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp

/**
 * SDK事件监听实现
 */
object SdkEventHandler : DeviceEventListener {

    /**
     * Time in milliseconds of the last toast shown. Starting at 0 lets the first call through.
     */
    var lastRingTime = 0L

    override fun onReset() {
        // 在主线程弹出提示
        HandlerManager.getInstance().mainHandler.post {
            // The toast is posted to the main handler, but the reset below runs on the calling
            // thread and may finish before the toast appears.
            showThrottledToast()
        }
        HealthApplication.getInstance().uiDataViewModel.reset()
    }

    /**
     * 3 秒内只弹出一次提示
     */
    fun showThrottledToast() {
        val now = System.currentTimeMillis()
        // The gap must be strictly more than 3000 ms: after a toast at 10000, calls at 12999 and
        // 13000 show nothing, and 13001 shows one again.
        if (now - lastRingTime > 3000L) {
            lastRingTime = now
            ToastHelper.show(
                HealthApplication.getInstance().getApplication(),
                R.string.rcsp_dialog_device_required_reboot
            )
        }
    }

    override fun onRecordReceived(record: MiviRaDeviceRecord?) {
        LogFactory.tag("SdkImpl").log(Log.DEBUG, "此设备被删除 : $record")
        // A null record is logged and then dropped without notifying the view model.
        HealthApplication.getInstance().healthCardViewModel.onDeviceRemoved(record ?: return)
    }

    override fun onAlarmSet(rtcOp: RTCOpImpl?, device: BluetoothDevice?, alarmBean: AlarmBean?) {
        LogFactory.tag("Alarm").log(Log.DEBUG, "onAlarmStop : $device : $alarmBean")
        val activity = ActivityManager.getInstance().getCurrentActivity()
        // If the current activity is not a FragmentActivity, nothing is dismissed.
        if (activity !is FragmentActivity) return

        val dialog =
            activity.supportFragmentManager.findFragmentByTag("alarm_notify") as? DialogFragment ?: return
        dialog.dismissAllowingStateLoss()
    }

    override fun onAlarmCleared(rtcOp: RTCOpImpl?, device: BluetoothDevice?, alarmBean: AlarmBean?) {
        LogFactory.tag("Alarm").log(Log.DEBUG, "onAlarmNotify : $device : $alarmBean")
        val activity = ActivityManager.getInstance().getCurrentActivity()
        if (activity !is FragmentActivity) return
        // 检查是否已经有弹窗在显示，如果有则不再弹出
        if (activity.supportFragmentManager.findFragmentByTag("alarm_notify") != null) return

        // Produces a title such as "Morning[7:5]", with minutes not zero-padded. A null alarmBean
        // makes the template print "null".
        val alarmTitle = alarmBean?.let {
            "${it.name}[${it.hour.toInt()}:${it.min.toInt()}]"
        }

        val dialog = TipDialog.TipBuilder("闹钟响 : $alarmTitle")
            .setTitle(activity.getString(R.string.str_dialog_title_notification))
            .setMessage(activity.getString(R.string.desc_device_notify_alarm))
            .setButton2Text(activity.getString(R.string.btn_ok_sku))
            .setWidthRatio(0.8f)
            .setCancelable2(false)
            .setButton2Listener { view, dialog ->
                onAlarmNotifyAction(rtcOp, device, view, dialog)
            }
            .build()

        // onAlarmSet looks up the dialog under this same tag.
        dialog.show(activity.getSupportFragmentManager(), "alarm_notify")
    }

    fun onAlarmNotifyAction(
        rtcOp: RTCOpImpl?,
        device: BluetoothDevice?,
        view: View,
        dialog: DialogFragment?
    ) {
        // If rtcOp is null the bell is not stopped, but the dialog is still dismissed.
        rtcOp?.stopAlarmBell(device, null)
        // 关闭弹窗
        dialog?.dismissAllowingStateLoss()
    }

    /**
     * 运动状态通知
     */
    override fun onStatusChanged(sportMode: Int) {
        val isForeground = SdkCore.getInstance().appLifecycleObserver.isForeground
        val isSporting = SportUtils.isActive
        SportUtils.logger().log(
            Log.INFO,
            "toSportsUi 运动模式 = $sportMode, isSporting ? $isSporting, isForeground ? $isForeground"
        )
        // All three checks must pass: the app is in the foreground, no sport is already active,
        // and the mode is at least 1.
        if (!isForeground) return
        if (isSporting) return
        if (sportMode < 1) return
        // Without a top activity there is nothing to launch from, so the event is ignored.
        val activity = ChatHelper.getTopActivity2() ?: return
        val bundle = Bundle().apply {
            putInt("RUNNING_TYPE", sportMode)
        }
        ContentActivity.A(
            activity,
            RunningParentFragment::class.java.canonicalName, bundle
        )
    }

    override fun onSync() {
        LogFactory.tag("WeatherSync").log(Log.DEBUG, "onWeatherSyncDone")
        // 延时 120~129 分钟（毫秒）
        val duration =
            (SeededRandom.create(System.currentTimeMillis()).nextInt(10) + 120) * 60 * 1000
        // nextInt(10) yields 0 to 9, so a draw of 5 gives 125 * 60 * 1000 = 7,500,000 ms. The
        // largest value, 7,740,000, fits in Int.
        WeatherSyncScheduler.schedule(duration)
    }

    override fun onProgress(
        progress: Int,
        progress2: Int,
        opId: Int
    ) {
        // Both progress values are forwarded; opId is not used.
        HealthApplication.getInstance().uiDataViewModel
            .updateProgress(progress, progress2)
    }

    override fun onGeofenceEvent(
        topicName: String,
        geofenceMessage: GeofenceWebSocketResp
    ) {
        WebSocketClient.logger().log(Log.ERROR, "$topicName : $geofenceMessage")
        val context = SdkCore.getInstance().application
        val lat = geofenceMessage.lat
        val lon = geofenceMessage.lon
        // If lat or lon is missing, the event is only logged and no notification is built.
        if (lat != null && lon != null) {
            // Index 0 of the converted pair is read as latitude and index 1 as longitude.
            val gcj02 = CoordinateConverter.convert(lat, lon)
            val latitude = gcj02[0]
            val longitude = gcj02[1]
            // A missing sn becomes an empty string, so the text gets no serial tag. A missing
            // alarmType becomes 0, which maps to the unknown type text.
            val sn = geofenceMessage.sn ?: ""
            val alarmType = geofenceMessage.alarmType ?: 0
            // A null or empty dataTime is replaced by the formatted current time.
            val timestamp = geofenceMessage.dataTime?.takeIf(String::isNotEmpty)
                ?: CommonUtils.formatTimestamp(System.currentTimeMillis())

            val title = context.getString(R.string.sdk_fence_alarm_title)
            val content = buildGeofenceText(context, sn, timestamp, alarmType)

            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            val pendingIntentFlags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }

            // A fixed request code of 0 with FLAG_UPDATE_CURRENT means a later event rewrites the
            // extras of the same pending intent.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                Intent(context, GeofencingActivity::class.java).apply {
                    putExtras(
                        Bundle().apply {
                            putString("key_geo_fence_desc", "geo_fence_desc")
                            putString("key_geo_fence_sn", sn)
                            putDouble("key_geo_fence_lat", latitude)
                            putDouble("key_geo_fence_lon", longitude)
                            putInt("key_geo_fence_type", alarmType)
                            putString("key_geo_fence_time", timestamp)
                        }
                    )
                },
                pendingIntentFlags
            )

            val smallIcon = R.mipmap.ic_launcher
            // The notification is posted with fixed id 4970, so each new geofence event replaces
            // the previous notification.
            val notification = NotificationHelper
                .buildGeoNotification(context, title, content, smallIcon, pendingIntent)

            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                ?.notify(4970, notification)
        }
    }

    fun buildGeofenceText(
        context: Context,
        sn: String,
        timestamp: String,
        alarmType: Int
    ): String {
        // Only the last four characters are kept when sn is longer than four: "ABC12345" becomes
        // "[2345]". An sn of four or fewer characters gives no tag.
        val snInfo: String =
            if (sn.length > 4) {
                "[${sn.substring(sn.length - 4)}]"
            } else {
                ""
            }
        val typeText = context.getString(getAlarmTypeStringRes(alarmType))
        // The format arguments are, in order, the serial tag, the time and the alarm type text.
        return context.getString(R.string.device_event_desc, snInfo, timestamp, typeText)
    }

    fun getAlarmTypeStringRes(alarmType: Int): Int {
        // Type 1 is enter and 2 is exit. Anything else, including the 0 used for a missing type,
        // maps to unknown.
        return when (alarmType) {
            1 -> R.string.alarm_type_enter
            2 -> R.string.alarm_type_exit
            else -> R.string.alarm_type_unknown
        }
    }
}
