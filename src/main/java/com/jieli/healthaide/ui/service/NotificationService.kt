package com.jieli.healthaide.ui.service

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import unnamed.MessageSyncManager

/**
 * The app's notification listener (declared in the manifest; the user grants it notification
 * access): hands each notification the system posts (op 0) or removes (op 1) to MessageSyncManager.
 */
class NotificationService : NotificationListenerService() {
    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        MessageSyncManager.handleNotification(this, 0, sbn)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        MessageSyncManager.handleNotification(this, 1, sbn)
    }
}
