// Stand-in for the outside statistics SDK's StatParams (not served by any registry): the query
// parameters that identify the app build and language.
package com.filees.explorerfile.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class StatParams {
    public static String getUrlSuffix(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "pkg=" + Uri.encode(context.getPackageName()) + "&ver=" + Uri.encode(version)
                + "&lang=" + Uri.encode(Locale.getDefault().getLanguage());
    }
}
