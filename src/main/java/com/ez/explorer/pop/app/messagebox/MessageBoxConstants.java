/*
 * Holds fixed paths under external storage for message box files, and the list of share targets.
 * Each share target is a package name plus a string resource id and a drawable resource id.
 */
package com.ez.explorer.pop.app.messagebox;

import android.os.Environment;

import com.explorer.file.manager.cleanersuper.R;

public class MessageBoxConstants {

    /**
     * Built once when the class loads, from the external storage root. Both this path and
     * imageDownloadDirectory end in a slash, so file names can be appended directly.
     */
    public static final String baseDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.ez.explorer.pop/files/msgbox/";

    public static final String imageDownloadDirectory = baseDirectory + "img_download/";

    public static class ShareAppInfo {

        public final String packageName;
        public final int nameRes;
        public final int iconRes;

        public ShareAppInfo(String packageName, int nameRes, int iconRes) {
            this.packageName = packageName;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    public static final ShareAppInfo[] shareApps = {
            new ShareAppInfo("com.facebook.katana", R.string.facebook, R.drawable.app_pic_net_facebook),
            new ShareAppInfo("com.iaaa.android.apps.plus", R.string.google_plus, R.drawable.share_dialog_google_plus)
    };
}
