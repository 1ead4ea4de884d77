package com.ez.explorer.pop.app.compress;

import java.util.List;

/** One extraction for the task queue: the archive, its entries (null: all) and where they go. */
public class CompressParams {
    public String archivePath;
    public String charset;
    public List<String> entries;
    public boolean silent;
    public String outputPath;
    public int outputPathType;
    public String password;
}
