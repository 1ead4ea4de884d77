/*
 * Adds nothing to FileStat; both constructors pass straight through to it.
 */
package com.ez.fs;

public abstract class FileEntry extends FileStat {
    protected FileEntry() {
    }

    protected FileEntry(String path) {
        super(path);
    }
}
