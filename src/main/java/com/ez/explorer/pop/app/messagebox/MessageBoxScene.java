/*
 * Handles a click on the message-box notification. It opens the explorer home page with an action
 * extra, or the message-box activity directly. It then marks the message read through the
 * MessageBoxLoader registered under ConfigIds.idGroupOne and reports the click.
 */
package com.ez.explorer.pop.app.messagebox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.messagebox.info.InfoMessageBoxNotification;
import com.ez.explorer.pop.app.scene.info.show.InfoShowSceneNotification;
import com.ez.explorer.pop.view.FileExplorerActivity;

import app.promo.ConfigIds;
import app.promo.SceneHandler;

public class MessageBoxScene extends SceneHandler {


    public MessageBoxScene(Context context, InfoShowSceneNotification sceneNotification) {
        super(context, sceneNotification);
        notificationId = 1989;
    }

    @Override
    public void onClick() {
        // Assumes the notification was built as an InfoMessageBoxNotification, as
        // MessageBoxNotifier does.
        InfoMessageBoxNotification messageBoxNotification = (InfoMessageBoxNotification) notification;

        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        // CLEAR_TOP brings an existing FileExplorerActivity to the front instead of stacking
        // another one.
        if (context instanceof FileExplorerApplication) {
            //jump to the explorer home page
            Intent launchIntent = new Intent(context, FileExplorerActivity.class);

            // With no url the home page is asked to open the message box; with a url it is asked
            // to open a web view of that url.
            if (TextUtils.isEmpty(messageBoxNotification.url)) {
                launchIntent.putExtra("action", "show_message_box");
            } else {
                launchIntent.putExtra("action", "show_web_view");
                launchIntent.putExtra("url", messageBoxNotification.url);
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        } else {
            Intent intent = new Intent(context, MessageBoxActivity.class);
            context.startActivity(intent);
        }
        // The loader may be absent from the registry, hence the null check.
        // notifyStateChanged(true) stores the read ids and tells the listeners.
        MessageBoxLoader module = (MessageBoxLoader) ModuleRegistry.getInstance().getModule(ConfigIds.idGroupOne);
        if (module != null) {
            module.notifyStateChanged(true);
        }
        MessageBoxStats.reportNotiClick();
    }

    @Override
    public void onDelete() {
        MessageBoxStats.reportNotiShow();
    }
}
