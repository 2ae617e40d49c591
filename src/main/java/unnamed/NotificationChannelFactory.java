/*
 * Builds an Android NotificationChannel from an id, a display name and an importance level in one
 * static call.
 */
package unnamed;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

    public static NotificationChannel create(final String id, final CharSequence name, final int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
