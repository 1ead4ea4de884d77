/*
 * Posts a notification with a custom layout whose title and description come from two string
 * resource ids; tapping it opens FileExplorerActivity. The builder comes from NotificationBuilder
 * with the "general_remind" name. The layout id also serves as the notification id, so each call
 * replaces the earlier notification instead of adding another.
 */
package app.promo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.view.FileExplorerActivity;

public class IapNotifier
{
    public static void show(Context context, int titleId, int contentId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_iap_success);
        remoteViews.setTextViewText(R.id.title, context.getResources().getString(titleId));
        remoteViews.setTextViewText(R.id.description, context.getResources().getString(contentId));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates it rather than creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, new Intent(context, FileExplorerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationBuilder.getInstance(FileExplorerApplication.getInstance()).createBuilder("general_remind");
        builder.setCustomContentView(remoteViews).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo_estrongs).setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(R.layout.notification_iap_success, builder.build());
    }
}
