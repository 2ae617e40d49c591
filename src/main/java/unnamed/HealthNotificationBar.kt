package unnamed

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.jieli.component.ActivityManager

/**
 * The health service's ongoing notification (HealthService: channel "health_service", id 1001):
 * updateHealth writes today's steps, calories and distance into it while it is showing.
 */
object HealthNotificationBar {
    private const val CHANNEL = "health_service"
    private const val NOTIFICATION_ID = 1001

    fun updateHealth(steps: Int, calories: Int, distance: Int) {
        val context = ActivityManager.getInstance().topActivity?.applicationContext ?: return
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (manager.activeNotifications.none { it.id == NOTIFICATION_ID }) return
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("$steps steps · $calories kcal · $distance m")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }
}
