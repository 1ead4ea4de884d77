package com.ez.explorer.pop.utils;

import com.ez.explorer.util.PathUtils;

/** Which storage a path is on. */
public class StorageUtils {
    public static final int STORAGE_INTERNAL = 0;
    public static final int STORAGE_SDCARD = 1;
    public static final int STORAGE_OTHER = 2;

    /** The primary storage, a removable SD card (another volume), or neither (network, virtual). */
    public static int getStorageType(String path) {
        if (PathUtils.isSdcardOtherPath(path)) {
            return STORAGE_SDCARD;
        }
        return PathUtils.isSdcardPath(path) ? STORAGE_INTERNAL : STORAGE_OTHER;
    }
}
