package com.ez.explorer.pop;

import android.os.Environment;

public class PathConstants {
    /** The root of the shared storage. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
