package com.ez.explorer.pop.app.log;

import com.ez.fs.impl.local.LocalFile;

import java.io.File;

/**
 * A file listed in the new-file log, with its selection mark.
 */
public class LogFileItem extends LocalFile {
    public boolean checked;

    public LogFileItem(File file) {
        super(file);
    }
}
