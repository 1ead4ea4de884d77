package com.velvatra.explorer.more_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers one app of RemotesMoreApp's list (by index); Install opens its store page.
 */
public class DialogMoreApp extends AlertDialog {
    public DialogMoreApp(final Activity activity, int index) {
        super(activity);
        final MoreApp app = RemotesMoreApp.listMoreAppp.get(index);
        setTitle(app.getName());
        setMessage(app.getDes());
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + app.getPkm())));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
