package com.ez.fs;

/** A cloud-drive account: its shown name and the root path of its files. */
public class NetFsAccount {
    private final String displayName;
    private final String path;

    public NetFsAccount(String displayName, String path) {
        this.displayName = displayName;
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }
}
