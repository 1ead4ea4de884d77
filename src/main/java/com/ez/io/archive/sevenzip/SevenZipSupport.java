package com.ez.io.archive.sevenzip;

import android.content.Context;

/** The 7-Zip reader comes as a separate module; this build ships none, so it is never installed. */
public class SevenZipSupport {
    public static final String MODULE = "sevenzip";

    public static boolean isInstalled(Context context, String module) {
        return false;
    }
}
