/*
 * Unpacks a single entry of an already open archive on a worker thread while a progress dialog
 * shows. setEntry and setEntryPath, and setPassword when needed, must come before show(), since
 * show() builds the destination from them and starts the work at once.
 */
package com.ez.explorer.pop.app.compress;

import android.content.Context;
import android.os.Handler;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConfig;
import com.ez.explorer.ui.dialog.ProgressDialog;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BasePage;
import com.ez.io.model.ArchiveEntryFile;

import app.promo.Archive;

import java.io.File;

/**
 * Extracts one entry of an open archive to the archive's temporary folder, behind a progress
 * dialog; tells the handler 1 with the file's path, or 2 with the error.
 */
public class ExtractTask extends ProgressDialog {
    private final Handler handler;
    private final Archive archive;
    private String entryPath;
    private ArchiveEntryFile entry;
    private String password;

    public ExtractTask(BasePage page, Context context, Handler handler, Archive archive) {
        super(context);
        this.handler = handler;
        this.archive = archive;
        setTitle(R.string.progress_decompressing);
        setCancelable(false);
    }

    public void setEntryPath(String entryPath) {
        this.entryPath = entryPath;
    }

    public void setEntry(ArchiveEntryFile entry) {
        this.entry = entry;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean hasPassword() {
        return password != null;
    }

    @Override
    public void show() {
        super.show();
        // The destination is the app folder, then the temporary name made from the archive's file
        // name, then entryPath with no separator added.
        final File dest = new File(AppConfig.SD_APP_FOLDER + "/"
                + PathUtils.toTempName(PathUtils.getFileName(archive.getFilePath())) + entryPath);
        new Thread() {
            @Override
            public void run() {
                try {
                    // The password is set only when one was given; hasPassword() lets callers
                    // check that.
                    if (password != null) {
                        archive.setPassword(password);
                    }
                    archive.extract(entry, dest, null);
                    handler.sendMessage(handler.obtainMessage(1, dest.getAbsolutePath()));
                } catch (Exception e) {
                    // On failure the partial file is removed and the dialog is dismissed here; on
                    // success the dialog is left showing.
                    dest.delete();
                    handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    dismiss();
                }
            }
        }.start();
    }
}
