/*
 * Keeps one process-wide instance that hands out NotificationCompat builders. On API 26 and later
 * it first creates the named channel with low importance if it does not exist yet. create and
 * setChannel are aliases of getInstance and createBuilder.
 */
package app.promo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Makes notification builders on a named channel, creating the channel on first use.
 */
public class NotificationBuilder {
    private static NotificationBuilder instance;
    private final Context context;

    private NotificationBuilder(Context context) {
        // The application context is kept where available, so the singleton holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; contexts passed in later calls are ignored.
     */
    public static synchronized NotificationBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationBuilder(context);
        }
        return instance;
    }

    public static NotificationBuilder create(Context context) {
        return getInstance(context);
    }

    public NotificationCompat.Builder setChannel(String channelId) {
        return createBuilder(channelId);
    }

    public NotificationCompat.Builder createBuilder(String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(channelId) == null) {
                // The channel id doubles as its visible name, and repeated calls reuse the
                // existing channel.
                nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
