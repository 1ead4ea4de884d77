package com.ez.fs;

/** The file model every page lists and acts on. */
public abstract class FileEntry4 extends FileEntry {
    protected FileEntry4() {
    }

    protected FileEntry4(String path) {
        super(path);
    }
}
