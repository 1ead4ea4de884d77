package com.ez.fs;

/** A snapshot of an entry's size and modification time, read once. */
public class FileEntry3 extends FileEntry4 {
    public final long length;

    public FileEntry3(FileEntry4 entry) {
        super(entry.getAbsolutePath());
        name = entry.getName();
        type = entry.getType();
        size = entry.length();
        length = size;
        lastModified = entry.lastModified();
    }
}
