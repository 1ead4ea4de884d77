package com.ez.explorer.pop.app.messagebox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/** Shares a text to the apps that take plain text. */
public class ShareAppUtils {
    public static List<ResolveInfo> queryShareApps(Activity activity) {
        return activity.getPackageManager().queryIntentActivities(textIntent(null, null), 0);
    }

    public static void shareToApp(Activity activity, String text, ResolveInfo app) {
        Intent intent = textIntent(text, null);
        intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
        activity.startActivity(intent);
    }

    /** Lets the user pick one of the apps (the system chooser). */
    public static void showShareDialog(Activity activity, String text, Uri image, List<ResolveInfo> apps) {
        activity.startActivity(Intent.createChooser(textIntent(text, image), null));
    }

    private static Intent textIntent(String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image == null ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
        }
        return intent;
    }
}
