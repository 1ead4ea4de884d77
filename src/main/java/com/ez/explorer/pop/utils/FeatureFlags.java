package com.ez.explorer.pop.utils;

import com.ez.explorer.pop.AppSettings;

import java.util.Locale;

/**
 * Build and region switches. This is the international build: the domestic-only cloud (PCS) and
 * its ids are off unless the user is in mainland China.
 */
public class FeatureFlags {
    private static final boolean DOMESTIC_BUILD = false;

    public static boolean isDomesticBuild() {
        return DOMESTIC_BUILD;
    }

    /** True when the domestic release ids apply. */
    public static boolean isEnabled() {
        return DOMESTIC_BUILD;
    }

    /** The language chosen in settings ("-1": none chosen), else the device's. */
    public static String getLanguage() {
        String lang = AppSettings.getInstance().getLanguage();
        return "-1".equals(lang) ? Locale.getDefault().getLanguage() : lang;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isChina() {
        return "CN".equalsIgnoreCase(getCountryCode());
    }

    public static boolean isChineseUi() {
        return getLanguage().toLowerCase(Locale.US).startsWith("zh");
    }

    public static boolean isPcsSupported() {
        return DOMESTIC_BUILD || isChina();
    }

    public static boolean isPcsEnabled() {
        return isPcsSupported();
    }

    public static boolean isCloudEnabled() {
        return true;
    }

    /** Without Google Play (domestic build) store links open in the browser. */
    public static boolean preferBrowser() {
        return DOMESTIC_BUILD;
    }
}
