package com.ez.fs.impl.compress;

import com.ez.fs.impl.local.LocalFile;

import java.io.File;

/** An entry inside an archive, listed like a file of the device. */
public class CompressFileEntry extends LocalFile {
    public CompressFileEntry(File file) {
        super(file);
    }

    public File getFile() {
        return file;
    }
}
