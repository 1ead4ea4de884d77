/*
 * Finds the activities that accept an ACTION_SEND intent and sends text to one of them, either
 * directly or through a picker dialog. The dialog path can also attach a content URI. Both paths
 * build the intent through buildIntent and then pin it to a single activity by the package and
 * class name in its ResolveInfo. ActivityNotFoundException is caught and only printed. In
 * showShareDialog, the dialog rows line up with the icons and labels built from the same list, so
 * a tapped position indexes straight back into apps.
 */
package com.ez.explorer.pop.app.messagebox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.ui.dialog.BaseDialog;

import java.util.List;

/** Plain-text sharing: the apps that take a shared text, sending to one of them, or a dialog to pick one. */
public class ShareAppUtils {
    public static List<ResolveInfo> queryShareApps(Activity activity) {
        // The query uses empty text and no stream, so it matches handlers of text/plain sends.
        // Extras play no part in intent matching, so the text value is irrelevant here.
        return activity.getPackageManager().queryIntentActivities(buildIntent("", null), 0);
    }

    public static void shareToApp(Activity activity, String text, ResolveInfo app) {
        Intent intent = buildIntent(text, null);
        // Setting the component turns this into an explicit intent, so it goes to this one
        // activity instead of a system chooser.
        intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Lists the apps; the picked one gets the text (and the stream, when given). */
    public static void showShareDialog(final Activity activity, final String text, final Uri stream, final List<ResolveInfo> apps) {
        PackageManager pm = activity.getPackageManager();
        Drawable[] icons = new Drawable[apps.size()];
        CharSequence[] labels = new CharSequence[apps.size()];
        // Icons and labels are loaded up front, one per app, in list order, so dialog row i is
        // apps.get(i).
        for (int i = 0; i < apps.size(); i++) {
            icons[i] = apps.get(i).loadIcon(pm);
            labels[i] = apps.get(i).loadLabel(pm);
        }
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.setTitle(R.string.action_share_via);
        dialog.setItems(icons, labels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The dialog is dismissed before the launch, so it closes even when startActivity
                // throws.
                d.dismiss();
                Intent intent = buildIntent(text, stream);
                // which is the tapped row, the same index used to fill icons and labels, so it
                // selects the matching app.
                ResolveInfo app = apps.get(which);
                intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    private static Intent buildIntent(String text, Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(stream == null ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            // The read grant lets the receiving app open the stream URI without holding its own
            // permission for it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
