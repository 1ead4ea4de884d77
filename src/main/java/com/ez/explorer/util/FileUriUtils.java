package com.ez.explorer.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.ez.explorer.pop.app.FileContentProvider;

import java.io.File;

/**
 * A Uri another app may open for a local file: the app's content provider from Android 7 on,
 * where file:// Uris may not leave the app.
 */
public class FileUriUtils {
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileContentProvider.buildContentUri(file);
        }
        return Uri.fromFile(file);
    }
}
