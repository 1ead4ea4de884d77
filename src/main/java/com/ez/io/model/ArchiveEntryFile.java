package com.ez.io.model;

import java.io.File;

/**
 * An entry inside an archive, seen as a File (path: archive path + entry path). Archive readers
 * give its kind, size and children from the archive, not from the disk.
 */
public abstract class ArchiveEntryFile extends File {
    protected ArchiveEntryFile(String path) {
        super(path);
    }

    public abstract boolean isEncrypted();

    @Override
    public abstract boolean isDirectory();

    @Override
    public abstract long length();

    @Override
    public abstract File[] listFiles();
}
