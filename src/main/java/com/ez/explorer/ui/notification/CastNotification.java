package com.ez.explorer.ui.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The casting notification; its buttons send the control actions to ControlReceiver. */
public class CastNotification {
    static final int ID = 0x7f0c0a57;

    /** Close and disconnect take the casting notification away. */
    public static class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && (action.endsWith(".close") || action.endsWith(".disconnect"))) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID);
            }
        }
    }
}
