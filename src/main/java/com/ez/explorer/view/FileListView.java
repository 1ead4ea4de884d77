/*
 * List page for a plain folder; its getCurrentFile resolves the current entry to a file and also
 * navigates to it.
 */
package com.ez.explorer.view;

import android.app.Activity;

import com.ez.explorer.util.TypedMap;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

import app.promo.AppFolderPath;
import app.promo.PageContext;

import java.io.File;

public class FileListView extends BasePage {
    public FileListView(Activity context, PageContext explorerContext, PageListener listener) {
        super(context, explorerContext, listener);
    }

    @Override
    protected void onLoadItems(FileEntry4 entry, TypedMap bundle) {

        super.onLoadItems(entry, bundle);
    }


    @Override
    public void onTabChanged(int newIndex) {
        // Passes the selected tab index up.
        super.onTabChanged(newIndex);
    }


    @Override
    public FileEntry4 getCurrentFile() {
        // Returns null for a blank absolute path, a missing entry, or either path that normalize
        // turns into null.
        if (currentEntry != null && PathUtils.isBlank(currentEntry.getAbsolutePath())) return null;
        String path = currentEntry == null ? null : PathUtils.normalize(currentEntry.getAbsolutePath());
        if (path == null) return null;
        String entry = currentEntry == null ? null : PathUtils.normalize(currentEntry.getPath());
        if (entry == null) return null;
        FileEntry4 file;
        // At the root the first loaded entry is used, so entries must not be empty. Otherwise an
        // AppFolderPath is built from the absolute path and given the normalized entry path.
        if (PathUtils.isRoot(entry)) {
            file = entries.get(0);
        } else {
            AppFolderPath folder = new AppFolderPath(new File(path));
            folder.setPath(entry);
            file = folder;
        }
        // Resolving also navigates, so each call moves the page to the returned file.
        navigateTo(file);
        return file;
    }
}
