package com.ez.fs;

/** Base of the entries that a file system (local, SMB, LAN, virtual) builds from its own records. */
public class FileEntry2 extends FileLocation {
    protected FileEntry2() {
    }

    public FileEntry2(String path) {
        super(path);
    }
}
