package com.ez.fs.impl.pcs;

import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry2;

/** A file on the cloud drive, by its path there. */
public class PcsFileEntry extends FileEntry2 {
    public final String name;

    public PcsFileEntry(String path) {
        super(path);
        name = PathUtils.getFileName(path);
    }
}
