package com.ez.fs;

import com.ez.fs.impl.local.LocalFile;

import java.io.File;

/**
 * A file of this device listed under a category: its path carries the category's scheme
 * (such as "pic://" before the absolute path) while the absolute path stays the file's own.
 */
public class LocalFileEntry extends LocalFile {

    public LocalFileEntry(FileEntry4 entry) {
        this(new File(entry.getAbsolutePath()));
    }

    public LocalFileEntry(File file) {
        super(file);
        this.path = getScheme() + file.getAbsolutePath();
    }

    protected String getScheme() {
        return "";
    }
}
