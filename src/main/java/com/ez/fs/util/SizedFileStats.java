package com.ez.fs.util;

import java.io.File;
import java.util.Collections;

/** The stats of one file or folder, each file's size rounded up to whole storage blocks. */
public class SizedFileStats extends DirStats {
    private final long blockSize;

    public SizedFileStats(File file, long blockSize) {
        this.blockSize = blockSize;
        scan(Collections.singletonList(file));
    }

    @Override
    protected void addFile(String name, long size) {
        super.addFile(name, blockSize > 0 && size % blockSize != 0 ? (size / blockSize + 1) * blockSize : size);
    }
}
