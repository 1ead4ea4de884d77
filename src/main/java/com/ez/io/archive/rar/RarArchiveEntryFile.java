package com.ez.io.archive.rar;

import com.ez.io.model.ArchiveEntryFile;

/**
 * An entry of a RAR archive; its header, as the archive lists it, tells whether it is encrypted.
 */
public abstract class RarArchiveEntryFile extends ArchiveEntryFile {
    protected RarArchiveEntryFile(String path) {
        super(path);
    }

    public abstract ArchiveEntryFile getArchiveEntry();
}
