package com.ez.fs.util;

/**
 * File helpers for the dialogs.
 */
public class FileUtil {

    /** Bytes as the file lists show them ("100 B", "2.05 kB"). */
    public static String formatSize(long bytes) {
        return FileSizeFormatter.formatSize(bytes);
    }
}
