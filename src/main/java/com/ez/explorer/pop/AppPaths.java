package com.ez.explorer.pop;

import android.os.Environment;

/**
 * Folders the app keeps its own files in, on the device storage.
 */
public class AppPaths {
    public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.fileexplorer";
    public static final String bookmarkDir = baseDir + "/bookmarks";
}
