/*
 * Wraps a java.io.File and reads type, existence, size, time, free space, child count and access
 * rights straight from it on each call, so these values are live rather than stored. The path and
 * the absolute path are both the file's absolute path.
 */
package com.ez.fs.impl.local;

import com.ez.fs.EntryType;
import com.ez.fs.FileEntry2;

import java.io.File;

/** An entry of this device's storage, backed by java.io.File. */
public class LocalFile extends FileEntry2 {
    protected final File file;

    public LocalFile(File file) {
        this(null, file, false);
    }

    /** A null name takes the file's own; isDirectory marks a known folder without asking the disk. */
    public LocalFile(String name, File file, boolean isDirectory) {
        super(file.getAbsolutePath());
        this.file = file;
        // A null name is left for getName to derive from the path on first use.
        this.name = name;
        if (isDirectory) {
            type = EntryType.DIRECTORY;
        }
    }

    public void setFileType(int fileType) {
        putExtra("file_type", fileType);
    }

    @Override
    protected EntryType computeType() {
        // This runs only when no type was passed in. A path that is neither a folder nor an
        // existing file gives UNRESOLVED, so getType asks the disk again next time.
        if (file.isDirectory()) {
            return EntryType.DIRECTORY;
        }
        return file.exists() ? EntryType.FILE : EntryType.UNRESOLVED;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public long length() {
        // Folders report 0, not the size that File.length gives for a directory.
        return file.isDirectory() ? 0L : file.length();
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public long getFreeSpace() {
        return file.getFreeSpace();
    }

    @Override
    public long getChildCount() {
        String[] names = file.list();
        // list returns null when the path is not a readable folder, and that counts as 0 children.
        return names == null ? 0L : names.length;
    }

    @Override
    protected boolean canRead() {
        return file.canRead();
    }

    @Override
    protected boolean canWrite() {
        return file.canWrite();
    }
}
