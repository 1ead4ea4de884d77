package com.ez.explorer.pop;

/**
 * Version limits of the app's add-ons.
 */
public class AppVersion {
    /** Theme packages built for an older app version than this are not offered. */
    public static int getMinSupportedVersion() {
        return 1;
    }
}
