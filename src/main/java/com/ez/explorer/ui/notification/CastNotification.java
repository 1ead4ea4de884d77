package com.ez.explorer.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The casting notification's buttons: their broadcasts (close, disconnect, next, play, preview)
 * go to the cast player that registered as controller.
 */
public class CastNotification {

    public interface Controller {
        void onControl(String action);
    }

    public static volatile Controller controller;

    public static class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Controller c = controller;
            if (c != null && intent.getAction() != null) {
                c.onControl(intent.getAction());
            }
        }
    }
}
