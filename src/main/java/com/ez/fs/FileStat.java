package com.ez.fs;

/** A file entry seen for its size and time. */
public abstract class FileStat extends FileObject {
    protected FileStat() {
    }

    protected FileStat(String path) {
        super(path);
    }
}
