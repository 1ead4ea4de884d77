/*
 * Lists an app installed on an ADB device as a file entry, with its shown label, size, package
 * name and version details.
 */
package com.ez.fs.impl.adb;

import com.ez.fs.EntryType;
import com.ez.fs.FileEntry4;

/** An app installed on an ADB device: adb://host[:port]/package. */
public class AdbAppEntry extends FileEntry4 {
    private final String packageName;
    private final String versionName;
    private final int versionCode;

    public AdbAppEntry(String server, String packageName, String label, String versionName, int versionCode, long size) {
        super(AdbClient.toHostPath(server) + packageName);
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.name = label;
        this.size = size;
        // The entry is typed FILE, so it is never treated as a folder to open.
        this.type = EntryType.FILE;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
