/*
 * Holds edition-wide switches as static fields that all start as false, and maps a storage path to
 * a name to show for its volume.
 */
package com.ez.explorer.pop;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.explorer.file.manager.cleanersuper.R;

import java.io.File;

/**
 * Build switches for this edition, and storage names.
 */
public class PopSettings {
    /**
     * Static and not final, so any code can change a switch at runtime and every reader sees the
     * change.
     */
    public static boolean useAlternateChooser = false;
    public static boolean specifyMode = false;
    public static boolean rootEnabled = false;
    public static boolean disablePurgeable = false;
    public static boolean storageToastDisabled = false;
    public static boolean skipRemnantCheck = false;
    public static boolean shortcutEnabled = false;
    public static boolean perfEnabled = false;
    public static boolean pcsEnabled = false;

    /** "Internal storage" for the primary volume, the system's name for others; null if unknown. */
    public static String getStorageName(String path) {
        Context context = FileExplorerApplication.getInstance();
        // Disk paths are named by their volume label, without the checks below.
        if (com.ez.explorer.util.PathUtils.isDiskPath(path)) {
            return com.ez.fs.impl.usb.UsbFsUtils.getVolumeLabel(path);
        }
        // Before API 24 only the primary external storage path gets a name; any other path gives
        // null.
        if (Build.VERSION.SDK_INT < 24) {
            return Environment.getExternalStorageDirectory().getPath().equals(path)
                    ? context.getString(R.string.storage_internal) : null;
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // getStorageVolume needs API 24; a null path or a missing StorageManager gives a null
        // volume and so a null result.
        StorageVolume volume = sm == null || path == null ? null : sm.getStorageVolume(new File(path));
        if (volume == null) return null;
        // Secondary volumes use the description the system gives for that volume.
        return volume.isPrimary() ? context.getString(R.string.storage_internal) : volume.getDescription(context);
    }
}
