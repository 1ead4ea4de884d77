package com.ez.fs.util;

import java.text.DecimalFormat;

/**
 * File helpers for the dialogs.
 */
public class FileUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** Bytes as "999 B", "1.5 KB", "2.25 GB". */
    public static String formatSize(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat(unit == 0 ? "0" : "0.##").format(value) + " " + UNITS[unit];
    }
}
