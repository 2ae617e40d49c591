package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Builds the app's notifications: the ongoing sport notification and the geofence alert, each on
 * its own channel, created when first needed.
 */
class NotificationHelper {

    fun buildForegroundNotification(
        context: Context,
        title: String,
        content: String,
        icon: Int,
        pendingIntent: PendingIntent,
        remoteViews: RemoteViews
    ): Notification {
        ensureChannel(context, SPORT_CHANNEL, R.string.notification_channel_sport, NotificationManager.IMPORTANCE_LOW)
        return NotificationCompat.Builder(context, SPORT_CHANNEL)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(content)
            .setCustomContentView(remoteViews)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    /** Opens the app as the launcher does. */
    fun getDefaultPendingIntent(context: Context): PendingIntent {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        return PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object {
        private const val SPORT_CHANNEL = "sport"
        private const val GEOFENCE_CHANNEL = "geofence"

        val instance = NotificationHelper()

        fun isNotificationEnabled(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()

        fun buildGeoNotification(
            context: Context,
            title: String,
            content: String,
            smallIcon: Int,
            pendingIntent: PendingIntent
        ): Notification {
            ensureChannel(context, GEOFENCE_CHANNEL, R.string.notification_channel_geofence, NotificationManager.IMPORTANCE_HIGH)
            return NotificationCompat.Builder(context, GEOFENCE_CHANNEL)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }

        private fun ensureChannel(context: Context, id: String, nameRes: Int, importance: Int) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = context.getSystemService(NotificationManager::class.java)
            if (manager.getNotificationChannel(id) == null) {
                manager.createNotificationChannel(NotificationChannelFactory.create(id, context.getString(nameRes), importance))
            }
        }
    }
}
