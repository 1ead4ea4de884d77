package com.ez.fs;

/** Kind of a file entry. FOLDER and DIRECTORY are the same type. */
public final class EntryType {
    public static final EntryType UNRESOLVED = new EntryType(0, false, false);
    public static final EntryType FILE = new EntryType(1, false, true);
    public static final EntryType DIRECTORY = new EntryType(2, true, true);
    public static final EntryType FOLDER = DIRECTORY;
    public static final EntryType SPECIAL_FOLDER = new EntryType(3, true, false);

    private final int key;
    private final boolean directory;
    private final boolean device;

    private EntryType(int key, boolean directory, boolean device) {
        this.key = key;
        this.directory = directory;
        this.device = device;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFolder() {
        return directory;
    }

    public boolean isFile() {
        return this == FILE;
    }

    /** True for entries backed by a real file on a device, as opposed to virtual folders. */
    public boolean isDevice() {
        return device;
    }

    public int getKey() {
        return key;
    }

    public int getTypeKey() {
        return key;
    }

    /** Icon keys of entries that have no EntryType of their own. */
    public static final class Kind {
        public static int getRoot() {
            return 4;
        }
    }
}
