/*
 * Keeps only one such notification visible: before showing, it cancels the id stored in
 * AppSettings2, and afterwards it saves its own id. It also remembers the last content intent.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;

import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.ui.notification.TaskNotification;

public class PopNotification extends TaskNotification {
    public Intent lastIntent;

    public PopNotification(Context context, final boolean hasProgressBar, boolean useBigStyle) {
        super(context, hasProgressBar, useBigStyle);
    }

    @Override
    public void show() {
        AppSettings2 settings = AppSettings2.getInstance();
        // A stored value of -1 means no id has been saved yet, so nothing is cancelled.
        int lastId = settings.getLastNotificationId(-1);
        if (lastId != -1) {
            manager.cancel(lastId);
        }

        super.show();
        settings.setLastNotificationId(getId());
    }

    @Override
    public void setContentIntent2(Intent contentIntent, boolean setChildActivityStack) {
        super.setContentIntent2(contentIntent, setChildActivityStack);
        lastIntent = contentIntent;
    }
}
